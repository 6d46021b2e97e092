/*
 * Maps four enums to case numbers starting at 1, in the order they are listed. Each array is sized
 * by values().length and indexed by ordinal, so RepeatMode.ALL_TRACKS reads 3 wherever it sits in
 * its enum, and any constant not listed reads 0. Each entry has its own try that swallows
 * NoSuchFieldError, so a constant missing at run time leaves its slot at 0 while the rest still
 * fill in and class initialisation does not fail.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class SecondarySwitchMap {
	/**
	 * Sized before the static block runs, so it holds one slot per PlayOrder constant, e.g.
	 * SEQUENTIAL maps to 1 and SHUFFLE to 2.
	 */
	static final int[] playOrderMap = new int[PlayOrder.values().length];
	static final int[] playlistStatusMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;

	static {
		try {
			playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		// Three status constants map to 1, 2 and 3; any other status reads 0.
		playlistStatusMap = new int[PlaylistStatus.values().length];
		try {
			playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		// Preparing, Stopped, Playing and Paused map to 1 through 4.
		playbackStateMap = new int[PlaybackState.values().length];
		try {
			playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		// OFF, ONE_TRACK and ALL_TRACKS map to 1 through 3.
		repeatModeMap = new int[RepeatMode.values().length];
		try {
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
	}
}
