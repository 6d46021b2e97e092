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
		owner.serviceBound = true;
		
		// The cache is reloaded from its file on every connect, reconnects included.
		owner.audioCacheService.loadCache("Audio158703_cache.dat");
		
		Audio158703.getRepeatMode();
    }
    
    public final void onServiceDisconnected(ComponentName name) {
    	// Flag and reference are both reset when the service goes away unexpectedly.
    	owner.serviceBound = false;
    	owner.clearCacheService();
    	
    	Audio158703.getRepeatMode();
    }

    final Audio158703 owner;
}
