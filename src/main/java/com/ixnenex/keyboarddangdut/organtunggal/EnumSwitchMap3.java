/*
 * Fills four static int arrays, indexed by enum ordinal, that give each listed constant of
 * PlayOrder, PlaylistStatus, PlaybackState and RepeatMode a fixed case number from 1 upward.
 * Constants not listed keep 0. A switch reads, say, playbackStateMap[state.ordinal()] and branches
 * on the number, so its cases do not depend on the enums' declaration order.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switches over the player enums.
final class EnumSwitchMap3
{
    /**
     * Sized by values().length when the class loads, so every ordinal of the loaded enum has a
     * slot.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static
    {
        // Each store has its own try. A constant missing from the enum at run time throws
        // NoSuchFieldError, which is ignored, so that slot stays 0 and the other entries are still
        // filled.
        try
        {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        playbackStateMap = new int[PlaybackState.values().length];
        try
        {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
