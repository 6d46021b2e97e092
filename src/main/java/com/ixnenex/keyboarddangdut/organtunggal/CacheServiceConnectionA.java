/*
 * Receives the cache service binding for Audio158771. On connect it stores the service, marks the
 * cache as bound, loads that screen's own cache file and then refreshes the cache states of the
 * playlist items.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionA implements ServiceConnection {

	final Audio158771 audio;

	CacheServiceConnectionA(Audio158771 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		// The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
		// throw.
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		audio.cacheBound = true;
		audio.audioCacheService.loadCache("Audio158771_cache.dat");
		audio.updateCacheStates();
	}

	/**
	 * Only the bound flag and the loader reference are cleared; audioCacheService is kept.
	 */
	public final void onServiceDisconnected(ComponentName className) {
		audio.cacheBound = false;
		audio.playlistHolder = null;
	}
}
