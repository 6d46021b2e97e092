/*
 * Binds the activity to the cache service: on connect it stores the service, marks it ready, loads
 * the saved cache file and refreshes cache states; on disconnect it clears the ready flag and the
 * playlist loader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {
	final Audio158688 activity;

	CacheServiceConnection9(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		activity.serviceReady = true;

		// The file is loaded before updateCacheStates, so the refresh works from its saved
		// entries.
		activity.audioCacheService.loadCache("Audio158688_cache.dat");

		activity.updateCacheStates();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceReady = false;

		Audio158688.clearPlaylistLoader(activity);
	}
}
