/*
 * Binds the player activity to its AudioCacheService. On connect it stores the service, marks it
 * ready, loads the cache file and refreshes cache states; on disconnect it clears readiness and
 * resets the cache state through a static helper.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection17 implements ServiceConnection {
	final Audio158787 playerActivity;

	CacheServiceConnection17(Audio158787 playerActivity) {
		this.playerActivity = playerActivity;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts throw
    // ClassCastException.
    this.playerActivity.audioCacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.playerActivity.serviceReady = true;
    this.playerActivity.audioCacheService.loadCache("Audio158787_cache.dat");
    this.playerActivity.updateCacheStates();
  }

    public final void onServiceDisconnected(ComponentName name) {
      this.playerActivity.serviceReady = false;
      Audio158787.resetCacheState(this.playerActivity);
    }
}
