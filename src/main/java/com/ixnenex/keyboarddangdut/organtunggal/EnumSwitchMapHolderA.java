package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Ordinal-to-case tables for the switch statements over the player enums.
 */
final class EnumSwitchMapHolderA {

    /**
     * Each table is indexed by an enum constant's ordinal and holds the case number its switch
     * uses. A slot left at 0 matches no case. Sizing from values() keeps every ordinal in range.
     */
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
    static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

    static {
        // Each slot is filled in its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only that slot at 0. Class initialisation still succeeds.
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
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
        $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[PlaybackState.values().length];
        try {
            // Case numbers follow the order listed here, for example Preparing is 1 and Paused is
            // 4. They are not the ordinals.
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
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
