/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case number for switch
 * statements over PlayOrder, PlaylistStatus, PlaybackState and RepeatMode. Each table is sized by
 * the enum's current values() length, so every ordinal is a valid index. Case numbers start at 1,
 * and any constant not listed reads as 0. Each assignment catches NoSuchFieldError on its own, so
 * a constant missing at run time leaves only its slot at 0 while class initialisation still
 * completes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switch statements over these enums.
final class EnumSwitchMaps12 {
    /**
     * Sized at declaration; the other three tables are created inside the static block, each just
     * before it is filled.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        // One try per constant, so a failed lookup cannot skip the assignments that follow.
        try {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            // Example: a switch on PlaybackState.Playing reads playbackStateMap at
            // Playing.ordinal() and gets 3, whatever that ordinal is.
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
