package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Maps each enum constant to a fixed case number, so switches stay correct if the enum's order
 * changes.
 */
final class EnumSwitchMaps11 {
	/**
	 * Arrays are sized by values().length so every ordinal has a slot. Slots left unset hold 0.
	 */
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

	static {
		// Each entry has its own try. If a constant no longer exists, NoSuchFieldError is
		// swallowed and its slot stays 0, which matches no case.
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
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
			// For example, Paused maps to 4 whatever its ordinal is.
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
