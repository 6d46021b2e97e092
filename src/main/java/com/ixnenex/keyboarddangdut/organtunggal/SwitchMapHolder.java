package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Lookup tables mapping each enum constant's ordinal to a fixed case number for switch statements.
 * Constants not listed keep the default 0.
 */
final class SwitchMapHolder {
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistStatus;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;
	
	static {
		// Sized from values() so every ordinal has a slot; for example, SEQUENTIAL maps to 1 and
		// SHUFFLE to 2.
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[PlayOrder.values().length];
		// Each entry is guarded so a constant absent at run time is skipped instead of failing
		// class initialisation.
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistStatus = new int[PlaylistStatus.values().length];
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {}
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e1) {}
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {}
	}
}
