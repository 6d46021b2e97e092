package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switches over the player enums.
final class EnumSwitchMap3
{
    /**
     * Each table is indexed by ordinal() and holds case numbers starting at 1. A slot left at 0
     * falls through to the switch default. Sizes come from values(), so a newly added constant
     * gets a 0 slot automatically.
     */
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static
    {
        // NoSuchFieldError is caught so that a constant removed from its enum leaves its slot at 0
        // instead of breaking class initialization.
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        // Each remaining table is allocated just before its entries are filled.
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            // Stored values are case numbers, not ordinals. Paused maps to 4 whatever its ordinal
            // is.
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
