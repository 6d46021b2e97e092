package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Ordinal maps used by switch statements over the player's enums.
 */
final class EnumSwitchMaps {
    /**
     * Each array maps an enum constant's ordinal to a fixed case number starting at 1. Ordinals
     * never assigned stay 0, which matches no case.
     */
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static
    {
        // NoSuchFieldError is swallowed so that a constant missing from the enum at run time only
        // leaves its slot at 0. Without the catch, class initialization would fail.
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Arrays are sized with values().length, so every ordinal has a slot. Example: four
        // PlaybackState constants give a length-4 array with Preparing 1, Stopped 2, Playing 3 and
        // Paused 4 stored at their ordinals.
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
