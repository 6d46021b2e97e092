/*
 * Builds four lookup tables, for PlayOrder, PlaylistStatus, PlaybackState and RepeatMode, each
 * indexed by a constant's ordinal and holding a small case number, with the same numbers as
 * EnumSwitchMaps. Listed constants get numbers from 1 upward in the order written; any other slot
 * stays 0. Each store has its own try, so a NoSuchFieldError for one constant drops only that
 * entry. Filling happens once, during class initialization.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Ordinal maps used by switch statements over the player's enums.
 */
final class EnumSwitchMaps2 {
    /**
     * Allocated in its own initializer, which runs before the static block fills it.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static
    {
        // Example: SEQUENTIAL stores 1 and SHUFFLE stores 2 at their ordinals.
        try {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Arrays are sized with values().length, so every ordinal has a slot. Example: the
        // PlaylistStatus table holds ERROR_SAVING 1, ERROR_LOADING 2 and
        // ERROR_EXPANDING 3 stored at their ordinals.
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
