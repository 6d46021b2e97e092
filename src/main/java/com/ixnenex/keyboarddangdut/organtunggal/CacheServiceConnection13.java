/*
 * Connects the owner to the audio cache service: on connect, it stores the service, marks it
 * bound, loads the saved cache file and refreshes the cache states of the list.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {
	CacheServiceConnection13(Audio158703 a) {
		owner = a;
	}
	
    public final void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder binder = (ServiceBinder)service;
		owner.audioCacheService = (AudioCacheService)binder.getService();
		owner.cacheServiceBound = true;
		
		// The file is loaded before updateCacheStates so that the refresh sees the stored entries.
		owner.audioCacheService.loadCache("Audio158703_cache.dat");
		
		owner.updateCacheStates();
    }
    
    public final void onServiceDisconnected(ComponentName name) {
    	// The flag is reset and the pending request dropped when the service goes away
    	// unexpectedly.
    	owner.cacheServiceBound = false;
    	Audio158703.clearPendingRequest(owner);
    	
    	Audio158703.isCacheUpdateEnabled();
    }

    final Audio158703 owner;
}
