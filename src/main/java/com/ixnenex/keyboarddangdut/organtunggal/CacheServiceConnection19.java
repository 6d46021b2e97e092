/*
 * Binding callback for the cache service. On connect it stores the service in the activity, sets
 * cacheServiceConnected, loads the activity's cache file and updates the cache states. On
 * disconnect it only clears the flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection19 implements ServiceConnection {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	CacheServiceConnection19( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceConnected( ComponentName className, IBinder service ) {
		
		// The binder is cast to ServiceBinder, so a binder of any other type throws
		// ClassCastException here.
		this_activity.audioCacheService = (AudioCacheService) ( (ServiceBinder) service ).getService();
		this_activity.cacheServiceConnected = true;
		
		// Load cache
		this_activity.audioCacheService.loadCache( "Audio158862_cache.dat" );
		
		// This runs after loadCache returns, so the update sees the entries loaded from the file.
		this_activity.updateCacheStates();
		
	}  // end onServiceConnected
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceDisconnected( ComponentName className ) {
		// Only the flag is cleared. audioCacheService itself is not set to null.
		this_activity.cacheServiceConnected = false;
		
	}  // end onServiceDisconnected
	
}
