/*
 * Connection for Audio158704's binding to AudioCacheService: connect stores the service, marks it
 * ready, loads the cache file and refreshes cache states; disconnect clears the ready flag and
 * drops playlistLoader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionB implements ServiceConnection {
	ServiceConnectionB(Audio158704 a) {
		owner = a;
	}
	
    public final void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder binder = (ServiceBinder)service;
		// As with the player connection, the binder must be a ServiceBinder wrapping an
		// AudioCacheService.
		owner.audioCacheService = (AudioCacheService)binder.getService();
		owner.serviceReady = true;
		
		// The cache is reloaded from its file on every connect, reconnects included.
		owner.audioCacheService.loadCache("Audio158704_cache.dat");
		
		owner.updateCacheStates();
    }
    
    public final void onServiceDisconnected(ComponentName name) {
    	owner.serviceReady = false;
    	owner.playlistLoader = null;
    }

    final Audio158704 owner;
}
