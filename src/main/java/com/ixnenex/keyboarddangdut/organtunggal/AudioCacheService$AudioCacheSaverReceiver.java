/*
 * Applies the cache saver's result broadcasts to the owning AudioCacheService's fields, and only
 * when the filename matches service.savingFile. Saved, cancelled and error outcomes all end the
 * save the same way and then start any load that loadCache queued behind it, so a queued load goes
 * ahead even if the save failed. Example: with a.dat loaded, loadCache("b.dat") sets
 * pendingLoadFile to b.dat and saves a.dat; the SAVED reply for a.dat then starts loading b.dat.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {

	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheSaverReceiver(final AudioCacheService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String fileName;
		if ( "com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.SAVED".equals(action) ) {
			fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if ( (fileName != null) && fileName.equals(service.savingFile) ) {
				service.broadcastSaved(fileName);
				service.saving = false;
				service.savingFile = "";
				if ( (service.pendingLoadFile != null) && (service.pendingLoadFile.length() > 0) ) {
					service.startLoading(service.pendingLoadFile);
					// startLoading empties pendingLoadFile only when it accepts the file, so it is
					// emptied here as well.
					service.pendingLoadFile = "";
				}
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if ( (fileName != null) && fileName.equals(service.savingFile) ) {
				service.broadcastCancelled(fileName);
				service.saving = false;
				service.savingFile = "";
				if ( (service.pendingLoadFile != null) && (service.pendingLoadFile.length() > 0) ) {
					service.startLoading(service.pendingLoadFile);
					service.pendingLoadFile = "";
				}
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if ( (fileName != null) && fileName.equals(service.savingFile) ) {
				service.broadcastGenericError();
				service.saving = false;
				service.savingFile = "";
				if ( (service.pendingLoadFile != null) && (service.pendingLoadFile.length() > 0) ) {
					service.startLoading(service.pendingLoadFile);
					service.pendingLoadFile = "";
				}
			}
		}
	}
}
