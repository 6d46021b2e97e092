/*
 * On connect, stores the bound cache service in the owner, marks it ready, loads the cache file
 * named for Audio158898 and refreshes cache states; on disconnect, clears readiness and
 * playlistTask.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22 implements ServiceConnection {
	final Audio158898 owner;

	CacheServiceConnection22(Audio158898 owner1)
	{
		super();
		owner = owner1;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
    {
		owner.audioCacheService = 
    		(AudioCacheService) ((ServiceBinder) service).getService();
        owner.playerReady = true;

        // Load the persisted download cache
        owner.audioCacheService.loadCache("Audio158898_cache.dat");
    	
        // Called only after audioCacheService is set and loadCache has been called.
        owner.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    	owner.playerReady = false;
    	owner.playlistTask = null;
    }
}
