/*
 * Handles binding to the cache service: on connect it stores the service, marks the activity
 * ready, loads the cache file and refreshes cache states; on disconnect it clears ready and
 * loadTask.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
	CacheServiceConnection5(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		audio.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
		audio.ready = true;
		// The cache file is loaded before updateCacheStates so the refresh works on the stored
		// entries.
		audio.cacheService.loadCache("Audio158903_cache.dat");
		audio.updateCacheStates();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.ready = false;
		audio.loadTask = null;
	}
	
	final Audio158903 audio;
}
