package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Tables from enum ordinal to a fixed case number starting at 1, so switches don't depend on
 * declaration order. Ordinals not listed stay 0.
 */
final class RemoteEnumSwitchMaps {
	
	// Maps to support switching over values in the enums
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder = new int[ PlayOrder.values().length ];
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$StorageError;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState;
	static final int[] $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode;
	static {
		// Each entry is guarded on its own. A constant missing at run time throws
		// NoSuchFieldError, which is swallowed so the other entries still fill and the class still
		// loads.
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[ PlayOrder.SEQUENTIAL.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlayOrder[ PlayOrder.SHUFFLE.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		// Each array is sized from values().length when the class loads; for example, three
		// constants give indices 0 to 2.
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$StorageError = new int[ PlaylistStatus.values().length ];
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$StorageError[ PlaylistStatus.ERROR_SAVING.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$StorageError[ PlaylistStatus.ERROR_LOADING.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$StorageError[ PlaylistStatus.ERROR_EXPANDING.ordinal() ] = 3; } catch (NoSuchFieldError ex) { }
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState = new int[ PlaybackState.values().length ];
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[ PlaybackState.Preparing.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[ PlaybackState.Stopped.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[ PlaybackState.Playing.ordinal() ] = 3; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$PlaybackState[ PlaybackState.Paused.ordinal() ] = 4; } catch (NoSuchFieldError ex) { }
		$SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode = new int[ RepeatMode.values().length ];
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[ RepeatMode.OFF.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[ RepeatMode.ONE_TRACK.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		try { $SwitchMap$com$karaoke$keyboarddangdut$organtunggal$RepeatMode[ RepeatMode.ALL_TRACKS.ordinal() ] = 3; } catch (NoSuchFieldError ex) { }
	}
}
