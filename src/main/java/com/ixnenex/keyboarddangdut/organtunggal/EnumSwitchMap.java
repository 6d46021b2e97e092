package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Lookup tables from enum ordinal to a 1-based case number, one array per enum. A slot left at 0
 * matches no case, which holds for any constant not listed here.
 */
final class EnumSwitchMap {
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static {
        // Each assignment sits in its own try. A constant missing from the enum at run time raises
        // NoSuchFieldError, which leaves only that slot at 0 instead of failing class
        // initialization.
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Arrays are sized from values().length, so extra constants never overflow them and simply
        // map to 0.
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
