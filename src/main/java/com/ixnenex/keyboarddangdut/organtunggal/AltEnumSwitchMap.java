/*
 * Fills four static int tables once, when the class is initialized. Each table is indexed by an
 * enum constant's ordinal and gives that constant a case number counting up from 1: two PlayOrder
 * entries, three PlaylistStatus entries, four PlaybackState entries and three RepeatMode entries.
 * A constant with no entry keeps 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switches over the playback enums.
final class AltEnumSwitchMap
{
    /**
     * Each table is sized from values().length, so every ordinal of its enum is a valid index.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static
    {
        // Each store has its own try. A constant missing at run time throws NoSuchFieldError,
        // which leaves only that entry at 0 while the remaining entries are still filled.
        try
        {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        playbackStateMap = new int[PlaybackState.values().length];
        try
        {
            // For example, playbackStateMap[PlaybackState.Paused.ordinal()] ends up 4 and
            // Preparing ends up 1, while any PlaybackState not listed here reads as 0.
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
