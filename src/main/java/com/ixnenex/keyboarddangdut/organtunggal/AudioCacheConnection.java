/*
 * Binds Audio158690 to AudioCacheService: on connect it stores the service, sets ready, loads the
 * saved cache file and recomputes cache states; on disconnect it clears ready and drops the
 * playlist loader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection implements ServiceConnection {
	final Audio158690 audio;

	AudioCacheConnection(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		this.audio.ready = true;
		// The cache is loaded before updateCacheStates so the states are computed against the
		// stored entries.
		this.audio.audioCacheService.loadCache("Audio158690_cache.dat");
		this.audio.updateCacheStates();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared here; audioCacheService itself is not nulled in this method.
		this.audio.ready = false;
		this.audio.playlistLoader = null;
	}
}
