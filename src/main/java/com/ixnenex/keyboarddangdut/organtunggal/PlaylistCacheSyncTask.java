package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Asynchronous task designed to synchronize the playlist with the cache in
 * {@link AudioCacheService} on a background thread.
 * 
 * The class performs the following operations when started:
 * 
 *     - Clears the cached state of items that no longer pass the cache check
 *     - Updates the playback status of items in the current playlist
 *     - Downloads queued, un-downloaded items when auto-download is enabled
 * 
 */
final class PlaylistCacheSyncTask extends AsyncTask  {

	/**
	 * Must be assigned before execute(), because doInBackground reads it without a null check.
	 */
	Audio158897 owner;
	
    /**
     * Called on a background thread when the task is started.
     * 
     * @param params No parameter is currently used
     */
	@Override
	protected final Object doInBackground(Object... params) {
		// The result is always a Boolean, since onPostExecute unboxes it.
		Boolean changed = false;
		
		// Without a playlist or cache service, the task reports no change and touches nothing.
		if (owner.playlist == null || owner.audioCacheService == null)
			return changed;
		
		CacheState status;
		// Settings are read once per run, so a change made during the loop applies on the next
		// run.
		boolean cacheEnabled = AppSettings.isKeepCacheEnabled();
		boolean autoDownload = AppSettings.isAutoDownloadEnabled();
		
		// Determine if the current playlist is playing
		boolean isPlaylistActive = false;
		
		AudioItem current;
		AudioService audioService = owner.audioService;
		CacheItem cacheItem;
		// Without the player service, only cached flags are reconciled and play states are left as
		// they are.
		if (audioService != null) {
			Playlist serviceList = audioService.getPlaylist();
			if ( owner.playlist.isSamePlaylist(serviceList) ) {
				isPlaylistActive = true;
				current = audioService.getCurrentItem();
			} else {
				// When this playlist is not the service's, isPlaylistActive stays false, so the
				// play-status block below never runs.
				current = AudioItem.empty();
			}
			// Iterate over each item in the playlist
			int size = owner.playlist.size();
			for (int i = 0; i < size; i++) {
		    	// Checked once per item. A cancelled run keeps the changes already made.
		    	if (isCancelled())
		    		break;
		    	
		    	AudioItem item = owner.playlist.getItem(i);
		    	if (null != item) {
			    	String itemId = item.getUri();
			    	boolean currentItem = item.isSameAs(current);
		    		// If the item is in the cache
		    		if (owner.audioCacheService.contains(itemId)) {
			    		// Cached content is dropped when caching is off or isCached fails.
			    		// isCached is not called when caching is off.
			    		cacheItem = owner.audioCacheService.getItem(itemId);
			    		// If the item is cached and cache is disabled, remove cached content
			    		if ((cacheItem.isCached()) && 
			    				(!(cacheEnabled && owner.isCached(itemId)))) {
			    			// Set cache state to not cached
			    			owner.audioCacheService.setCached(itemId, false);
			    			// Force a refresh of the ListView after processing
			    			changed = true;
			    		}	
			    		status = cacheItem.getStatus();
			    		// If auto-download is enabled, and the item is queued
			    		if ((autoDownload) && (CacheState.QUEUED == status)) {
			    			// If the item is downloadable but hasn't been downloaded
			    			if ((item.isCacheable()) && (!item.getType().isLive())) {
				    			// Queue the item for download
				    			owner.audioCacheService.download(item.getUri(), false, false);
			    			}
			    		} else if (((CacheState.PLAYING == status) ||
			    				(CacheState.STREAMING == status)) && (
			    				(isPlaylistActive == false) || (currentItem == false))) {
			    			// Set item status to stopped
			    			owner.audioCacheService.setStatus(itemId, CacheState.STOPPED);
			    			// A PLAYING or STREAMING entry is stopped unless it is the current
			    			// item of the active playlist.
			    			changed = true;
			    		}
		    		}

		    		// If the audio service is active, and this item is currently playing
		    		if (isPlaylistActive && currentItem) {
			    		// If audio service is playing
			    		if (audioService.isPlaying() == true) {
			    			// If audio service is streaming
			    			if (audioService.isStreaming() == true) {
			    				// Set status to streaming
					    		owner.audioCacheService.setStatus(itemId, CacheState.STREAMING);
					    		// The current item's status is set even without a cache entry, and
					    		// changed becomes true on every run while playing or paused.
					    		changed = true;
			    			} else {
			    				// Set status to playing
					    		owner.audioCacheService.setStatus(itemId, CacheState.PLAYING);
					    		changed = true;
			    			}
			    		} else if (audioService.isPaused() == true) {
				    		// Paused is checked only when not playing. With neither, the status is
				    		// left unchanged.
				    		owner.audioCacheService.setStatus(itemId, CacheState.PAUSED);
				    		changed = true;
			    		}		    		
		    		}
		    	}
			}
		} else {
			// Audio service is not available
			// Iterate over each item in the playlist
			int size = owner.playlist.size();
			for (int i = 0; i < size; i++) {
		    	if (isCancelled())
		    		break;
		    	
		    	AudioItem item = owner.playlist.getItem(i);
		    	if (null != item) {
			    	String itemId = item.getUri();
		    		// If the item is in the cache
		    		if (owner.audioCacheService.contains(itemId)) {
			    		cacheItem = owner.audioCacheService.getItem(itemId);
			    		// If the item is cached and cache is disabled, remove cached content
			    		if ((cacheItem.isCached()) && 
			    				(!(cacheEnabled && owner.isCached(itemId)))) {
			    			// Set cache state to not cached
			    			owner.audioCacheService.setCached(itemId, false);
			    			// Force a refresh of the ListView after processing
			    			changed = true;
			    		}	
		    		}
		    	}
			}
		}
    	// Boxed so onPostExecute can cast the raw Object result back.
    	return new Boolean(changed);
    }
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		// If the task wasn't cancelled, and changes were made and the list isn't null
		if ((!isCancelled()) && (Boolean) result) {
			// Notify the playlist adapter that the data set has changed and it can refresh
			BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
			// Without an adapter, the cache changes stand but no list refresh happens.
			if (adapter != null)
				adapter.notifyDataSetChanged();		
		}
	}

}
