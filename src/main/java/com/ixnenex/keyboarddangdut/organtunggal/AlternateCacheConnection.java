/*
 * Binds Audio158694 to its AudioCacheService: on connect it stores the service, marks it bound,
 * loads the saved cache file and recomputes item cache states; on disconnect it clears the flag
 * and the playlist loader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternateCacheConnection implements ServiceConnection {
	final Audio158694 audio;

	AlternateCacheConnection(Audio158694 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		audio.cacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		audio.cacheServiceBound = true;
		audio.cacheService.loadCache("Audio158694_cache.dat");
		audio.updateCacheStates();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.cacheServiceBound = false;
		Audio158694.clearPlaylistLoader(audio);
	}
}
