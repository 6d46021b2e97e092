/*
 * Builds four lookup tables, one per enum, each indexed by a constant's ordinal and holding a case
 * number that starts at 1. Code can branch on these numbers instead of on the constants, so the
 * numbering stays fixed even if an enum's order changes. Constants not listed keep 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class EnumSwitchMaps7
{

    static final int shuffleModeMap[];
    static final int playlistErrorMap[];
    static final int playbackStateMap[];
    static final int repeatModeMap[];

    static 
    {
        // Each array is sized from values().length, so every ordinal has a slot.
        shuffleModeMap = new int[PlayOrder.values().length];
        try
        {
            // Each assignment sits in its own try block. A constant missing at run time, which
            // raises NoSuchFieldError, only leaves its own slot at 0 while the others still fill
            // in.
            shuffleModeMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            shuffleModeMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        playlistErrorMap = new int[PlaylistStatus.values().length];
        try
        {
            playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        // For example, Paused maps to 4 and Preparing to 1, whatever their ordinals.
        playbackStateMap = new int[PlaybackState.values().length];
        try
        {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
