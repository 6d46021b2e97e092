/*
 * Cache service binding for Audio158864. On connect it stores the service, sets cacheBound, loads
 * the activity's cache file and updates the cache states. On disconnect it clears cacheBound and
 * then calls onCacheDisconnected.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RemoteCacheServiceConnection implements ServiceConnection {

	final Audio158864 this_activity;
	
	//  ---------------------------------------------------------------
	
	RemoteCacheServiceConnection( Audio158864 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceConnected( ComponentName className, IBinder service ) {
		
		// The binder must be a ServiceBinder; any other type throws ClassCastException.
		this_activity.audioCacheService = (AudioCacheService) ( (ServiceBinder) service ).getService();
		this_activity.cacheBound = true;
		
		// Load cache
		this_activity.audioCacheService.loadCache( "Audio158864_cache.dat" );
		
		// This runs only after loadCache returns, so the states are updated from the loaded file.
		this_activity.updateCacheStates();
		
	}  // end onServiceConnected
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceDisconnected( ComponentName className ) {
		// The flag is cleared before onCacheDisconnected runs. audioCacheService itself is not set
		// to null.
		this_activity.cacheBound = false;
		
		Audio158864.onCacheDisconnected(this_activity);
		
	}  // end onServiceDisconnected
	
}
