/*
 * Switch lookup tables for PlayOrder, PlaylistStatus, PlaybackState and RepeatMode, indexed by
 * ordinal and holding the same case numbers as EnumSwitchMaps13. Each array is sized from values()
 * and filled once when the class loads. Constants that are not assigned keep the default 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class RemoteEnumSwitchMaps {
	
	// Maps to support switching over values in the enums
	static final int[] playOrderMap = new int[ PlayOrder.values().length ];
	static final int[] playlistStatusMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;
	static {
		// Each entry has its own NoSuchFieldError catch, so a constant missing at run time leaves
		// only its own slot at 0. For example, RepeatMode.ALL_TRACKS maps to 3 and SHUFFLE maps to
		// 2.
		try { playOrderMap[ PlayOrder.SEQUENTIAL.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { playOrderMap[ PlayOrder.SHUFFLE.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		playlistStatusMap = new int[ PlaylistStatus.values().length ];
		try { playlistStatusMap[ PlaylistStatus.ERROR_SAVING.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { playlistStatusMap[ PlaylistStatus.ERROR_LOADING.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		try { playlistStatusMap[ PlaylistStatus.ERROR_EXPANDING.ordinal() ] = 3; } catch (NoSuchFieldError ex) { }
		playbackStateMap = new int[ PlaybackState.values().length ];
		try { playbackStateMap[ PlaybackState.Preparing.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { playbackStateMap[ PlaybackState.Stopped.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		try { playbackStateMap[ PlaybackState.Playing.ordinal() ] = 3; } catch (NoSuchFieldError ex) { }
		try { playbackStateMap[ PlaybackState.Paused.ordinal() ] = 4; } catch (NoSuchFieldError ex) { }
		repeatModeMap = new int[ RepeatMode.values().length ];
		try { repeatModeMap[ RepeatMode.OFF.ordinal() ] = 1; } catch (NoSuchFieldError ex) { }
		try { repeatModeMap[ RepeatMode.ONE_TRACK.ordinal() ] = 2; } catch (NoSuchFieldError ex) { }
		try { repeatModeMap[ RepeatMode.ALL_TRACKS.ordinal() ] = 3; } catch (NoSuchFieldError ex) { }
	}
}
