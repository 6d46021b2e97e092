package com.ixnenex.keyboarddangdut.organtunggal;

// Ordinal lookup tables for switches over the player enums.
final class EnumSwitchMapTwo
{
    /**
     * Tables are indexed by ordinal() and hold case numbers from 1 upward. A 0 slot selects the
     * switch default. Because sizes follow values(), a new constant gets a 0 slot without any
     * change here.
     */
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static
    {
        // Catching NoSuchFieldError means a constant removed from its enum leaves its slot at 0
        // rather than failing class initialization.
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
        // The other tables are allocated immediately before their entries are written.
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
            // Entries are case numbers, not ordinals. Playing gets 3 regardless of its position in
            // the enum.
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
