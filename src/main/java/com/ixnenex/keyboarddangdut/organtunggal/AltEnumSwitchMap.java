package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switches over the playback enums.
final class AltEnumSwitchMap
{
    /**
     * Each table maps an enum ordinal to a case number starting at 1. A slot that stays 0 matches
     * no case, so the switch falls to default.
     */
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static
    {
        // NoSuchFieldError is caught so a constant missing from the enum at run time leaves its
        // slot at 0 rather than failing class initialization.
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            // Case numbers follow the order listed here, not the enum's order. If SHUFFLE had
            // ordinal 0, the table would read {2, 1}.
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        // Each table is sized from values().length, so a newly added enum constant needs no change
        // here and maps to 0.
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        // Preparing, Stopped, Playing and Paused become cases 1 to 4. Any other state maps to 0.
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        // OFF, ONE_TRACK and ALL_TRACKS become cases 1 to 3.
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
