/*
 * Holds four lookup tables that turn constants of PlayOrder, PlaylistStatus, PlaybackState and
 * RepeatMode into small case numbers, each table indexed by a constant's ordinal. Every table is
 * sized from its enum's values() and filled once in the static initializer. Each listed constant
 * gets a number counting up from 1, and any constant not listed keeps 0. Example: PLAYBACK_STATE
 * at PlaybackState.Paused.ordinal() holds 4, and REPEAT_MODE at RepeatMode.OFF.ordinal() holds 1.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class EnumSwitchMaps5 {

    static final int PLAY_ORDER[] = new int[PlayOrder.values().length];
    static final int PLAYLIST_RESULT[];
    static final int PLAYBACK_STATE[];
    static final int REPEAT_MODE[];

    static  {
        // Each entry is in its own try, so a constant missing at run time only raises a
        // NoSuchFieldError that is ignored; that slot stays 0 and the other entries are still
        // filled.
        try {
            PLAY_ORDER[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            PLAY_ORDER[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        PLAYLIST_RESULT = new int[PlaylistStatus.values().length];
        try {
            PLAYLIST_RESULT[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            PLAYLIST_RESULT[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            PLAYLIST_RESULT[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try {
            PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        REPEAT_MODE = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
