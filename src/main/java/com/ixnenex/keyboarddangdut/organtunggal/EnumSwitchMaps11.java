/*
 * Holds four lookup tables that turn enum constants into small case numbers. Each array is sized
 * to its enum and indexed by a constant's ordinal; the listed constants get 1, 2, 3 and so on in
 * listed order, and any constant not listed keeps 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class EnumSwitchMaps11 {
	static final int[] playOrderMap = new int[PlayOrder.values().length];
	static final int[] playlistStatusMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;

	static {
		// Each store sits in its own try so that a NoSuchFieldError, thrown when a constant is
		// absent at run time, skips only that entry while the rest still fill.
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
		// Example: PlaybackState.Paused.ordinal() indexes the slot holding 4.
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
