/*
 * Applies the cache loader's result broadcasts to the owning AudioCacheService by writing its
 * package-private fields directly. An outcome counts only when its filename extra equals
 * service.loadingFile, so replies for an older or unknown request are dropped. Every accepted
 * outcome is re-broadcast by the service and clears the loading state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {

		final AudioCacheService service;
	
		public AudioCacheService$AudioCacheLoaderReceiver(final AudioCacheService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String fileName;
			if ( "com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.LOADED".equals(action) ) {
				fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				if ( (fileName != null) && fileName.equals(service.loadingFile) ) {
					// The loaded file becomes the one that loadCache and onDestroy write the map
					// back to before another file replaces it.
					service.pendingSaveFile = fileName;
					// The received map replaces the service's whole cache, so the listener
					// attached in the service's onCreate no longer applies and a new one is set
					// below.
					service.cache = (AudioCacheMap)intent.getParcelableExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUDIO_CACHE");
					if (fileName.equals(service.pendingLoadFile)) {
						service.pendingLoadFile = "";
					}
					service.cache.setListener(new LoaderCacheListener(this));
					service.broadcastLoaded(fileName);
					service.loading = false;
					service.loadingFile = "";
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				if ( (fileName != null) && fileName.equals(service.loadingFile) ) {
					service.broadcastCancelled(fileName);
					service.loading = false;
					service.loadingFile = "";
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				if ( (fileName != null) && fileName.equals(service.loadingFile) ) {
					service.broadcastGenericError();
					service.loading = false;
					service.loadingFile = "";
				}
			}
		}
	}
