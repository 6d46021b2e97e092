/*
 * Binding callback for the cache service: on connect it stores the service on Audio158871, marks
 * it ready, loads the saved cache file and refreshes cache states; on disconnect it clears the
 * ready flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection21 implements ServiceConnection {

    CacheServiceConnection21(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.isReady = true;

        player.cacheService.loadCache("Audio158871_cache.dat");
        // Runs after loadCache so the refreshed states reflect the loaded data.
        player.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; cacheService keeps its old reference.
        player.isReady = false;
    }

    private final Audio158871 player;
}
