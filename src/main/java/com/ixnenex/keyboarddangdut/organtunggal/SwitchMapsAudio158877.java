package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Lookup tables that turn each enum constant's ordinal into a fixed case number (1, 2, 3 and so
 * on). Switches over these enums therefore keep working if constants are reordered. An entry of 0
 * means no case matches.
 */
final class SwitchMapsAudio158877 {
    /**
     * Sized from values(), so every ordinal has a slot. For example, SHUFFLE always maps to 2
     * whatever its ordinal is.
     */
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ErrorType;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayerState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static {
        // Each entry has its own try. A constant missing at run time then fails only its own
        // entry, while the rest of the table still fills and the class still loads.
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ErrorType = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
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
