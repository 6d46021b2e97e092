/*
 * Builds four tables indexed by enum ordinal that give the listed constants of PlayOrder,
 * PlaylistStatus, PlaybackState and RepeatMode fixed case numbers from 1 upward. Ordinals not
 * listed stay 0. For example, the entry for PlaybackState.Paused is always 4, whatever ordinal it
 * has.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class SwitchMapHolder {
	static final int[] playOrderMap;
	static final int[] playlistStatusMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;
	
	static {
		playOrderMap = new int[PlayOrder.values().length];
		// Each entry has its own try, so a constant missing at run time raises NoSuchFieldError,
		// which is swallowed; that slot stays 0 while the rest still fill.
		try {
			playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		playlistStatusMap = new int[PlaylistStatus.values().length];
		try {
			playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		try {
			playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {}
		playbackStateMap = new int[PlaybackState.values().length];
		try {
			playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		try {
			playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {}
		try {
			playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e1) {}
		repeatModeMap = new int[RepeatMode.values().length];
		try {
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		try {
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {}
	}
}
