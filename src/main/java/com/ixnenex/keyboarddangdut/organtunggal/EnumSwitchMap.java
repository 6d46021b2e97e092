/*
 * Lookup tables that map the ordinals of PlayOrder, PlaylistStatus, PlaybackState and RepeatMode
 * to small case numbers starting at 1, in the order listed. This gives each listed constant a
 * fixed int that does not depend on ordinal order; for example,
 * playbackStateMap[PlaybackState.Paused.ordinal()] holds 4. Every slot that is not assigned stays
 * 0, so 0 means no listed constant. Each assignment has its own try block, so a constant missing
 * at run time raises NoSuchFieldError for that entry only, while the other entries are still
 * filled and class initialization completes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class EnumSwitchMap {
    /**
     * Each array is sized from values(), so any constant not listed here still gets a slot, which
     * holds 0.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        try {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
