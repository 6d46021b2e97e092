package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Manages the connection to the
 * {@link AudioCacheService} used for managing playlist
 * downloads and caching.
 */
final class CacheServiceConnection2 implements ServiceConnection {
    final Audio158897 owner;

    CacheServiceConnection2(Audio158897 owner1)
    {
        super();
        owner = owner1;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // We've bound to CacheService, cast the IBinder and get the service instance
    	owner.audioCacheService = 
    		(AudioCacheService) ((ServiceBinder) service).getService();
        // playerReady follows this cache service binding and is cleared on disconnect. The cache
        // file name belongs to this activity, and Audio158898 loads a different file.
        owner.playerReady = true;

        // Load the persisted download cache
        owner.audioCacheService.loadCache("Audio158897_cache.dat");
    	
        owner.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    	owner.playerReady = false;
    	// The flag is cleared before the activity's cache state, and audioCacheService keeps its
    	// reference.
    	owner.playlistTask = null;
    }
}
