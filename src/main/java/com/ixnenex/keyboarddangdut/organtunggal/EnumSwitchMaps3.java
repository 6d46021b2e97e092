/*
 * Lookup tables that turn an enum constant's ordinal into a fixed case number, one array per enum.
 * Each array has one slot per enum value. Listed constants are numbered from 1 in the order shown,
 * and any other constant maps to 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class EnumSwitchMaps3 {
	static final int[] playOrderMap = new int[PlayOrder.values().length];
	static final int[] playlistStatusMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;

	static {
		// Each NoSuchFieldError catch lets class initialization go on if a named constant is
		// missing from its enum, and that slot stays 0.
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
		// For example, repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] holds 2 wherever ONE_TRACK
		// sits in the enum, so the numbering does not depend on declaration order.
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
