/*
 * Holds one int table per enum, indexed by the constant's ordinal and giving each listed constant
 * a case number from 1 upward. Slots left at 0 belong to constants with no case. The static block
 * fills the tables in order, and each write sits in its own try, so a constant missing at run time
 * throws NoSuchFieldError, which is caught. That leaves its slot 0 while the other entries are
 * still set.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switch statements over the enums.
final class EnumSwitchMaps10 {
    /**
     * Sized by values().length, so every constant has a slot. For example, SEQUENTIAL maps to 1
     * and SHUFFLE to 2.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        try {
            EnumSwitchMaps10.playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        // ERROR_SAVING gives 1, ERROR_LOADING 2 and ERROR_EXPANDING 3, and any other status reads
        // as 0.
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try {
            EnumSwitchMaps10.playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        // Preparing 1, Stopped 2, Playing 3, Paused 4.
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            EnumSwitchMaps10.playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        // OFF 1, ONE_TRACK 2, ALL_TRACKS 3. Each table is created just before its own entries are
        // written.
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            EnumSwitchMaps10.repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMaps10.repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
