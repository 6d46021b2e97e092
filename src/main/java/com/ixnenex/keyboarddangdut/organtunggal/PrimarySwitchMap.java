package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Tables that map enum ordinals to the case numbers 1..n used by switch statements. A constant
 * that is not listed maps to 0.
 */
final class PrimarySwitchMap {
	/**
	 * Each table is sized by values().length, so every ordinal indexes in range.
	 */
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;

	static {
		// NoSuchFieldError is swallowed, so an enum lacking a listed constant leaves that slot at
		// 0 instead of failing class initialisation.
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		// Each later table is created just before it is filled, in this one static block. This
		// order keeps every table non-null before any fill runs.
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError = new int[PlaylistStatus.values().length];
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
		try {
			$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
		}
	}
}
