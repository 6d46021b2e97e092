/*
 * Builds four static int arrays, indexed by enum ordinal, that map each listed constant of
 * PlayOrder, PlaylistStatus, PlaybackState and RepeatMode to a fixed case number from 1 upward.
 * Unlisted constants keep 0. A switch looks up, for example, repeatModeMap[mode.ordinal()] and
 * branches on 1 to 3, so reordering the enums does not change which case runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switches over the player enums.
final class EnumSwitchMapTwo
{
    /**
     * Sized by values().length when the class loads, so every ordinal of the enum present at run
     * time has a slot.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static
    {
        // Each store sits in its own try. If a constant no longer exists, NoSuchFieldError is
        // ignored, that slot stays 0, and later stores still run.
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
