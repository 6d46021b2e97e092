/*
 * Records the file downloader's progress and result broadcasts in the owning service's cache map,
 * keyed by source URI. Broadcasts whose URI is null, empty or not already in the map are ignored,
 * so only items the service put there are updated. Downloading and downloaded updates are passed
 * on as the service's own broadcasts. A cancellation only updates the status. An error sends
 * either the downloader's message or a generic error.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
	
	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(final AudioCacheService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ( "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.DOWNLOADING".equals(action) ) {
			String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if ( (fromUri != null) && (fromUri.length() > 0) && service.cache.contains(fromUri) ) {
				String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
				service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
				service.broadcastDownloading(fromUri, toPath);
			}
		}
		if ( "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.DOWNLOADED".equals(action) ) {
			String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if ( (fromUri != null) && (fromUri.length() > 0) && service.cache.contains(fromUri) ) {
				String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
				// Marking the item cached is what download and deleteItem later test through
				// isDownloaded.
				service.cache.setCached(fromUri, true);
				service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
				// The autoplay flag goes from download through the downloader and back here, so
				// listeners of the downloaded broadcast learn whether playback was requested.
				boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
				service.broadcastDownloaded(fromUri, toPath, autoplay);
			}
		} else if ( "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.CANCELLED".equals(action) ) {
			String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if ( (fromUri != null) && (fromUri.length() > 0) && service.cache.contains(fromUri) ) {
				service.cache.setStatus(fromUri, CacheState.CANCELLED);
			}
		} else if ( "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.ERROR".equals(action) ) {
			String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if ( (fromUri != null) && (fromUri.length() > 0) && service.cache.contains(fromUri) ) {
				service.cache.setStatus(fromUri, CacheState.ERROR);
				String message = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
				// An empty message counts as none and falls back to the generic error, which
				// carries no URI.
				if ( (message != null) && (message.length() > 0) ) {
					service.broadcastErrorMessage(fromUri, message);
				} else {
					service.broadcastGenericError();
				}
			}
		}
	}
}
