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
		this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		this.audio.cacheServiceBound = true;
		// Each activity class loads its own cache file; Audio158694 loads a differently named one.
		this.audio.cacheService.load("Audio158690_cache.dat");
		Audio158690.access$4800();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared here; cacheService itself is not nulled in this method.
		this.audio.cacheServiceBound = false;
		Audio158690.access$7800(this.audio);
		Audio158690.access$4800();
	}
}
