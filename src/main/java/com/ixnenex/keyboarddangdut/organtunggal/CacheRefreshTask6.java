/*
 * Runs a background pass over the owner's playlist that brings each item's cache record in line
 * with the settings and the audio service. When anything changed, it tells the list adapter to
 * redraw on the UI thread. If the audio service is bound, it also starts downloads for queued
 * items, stops stale playing or streaming rows, and copies the service's live state onto the
 * current item. If no service is bound, only cached flags are revisited. A null playlist or cache
 * service makes the pass return false.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask6 extends AsyncTask<Object, Object, Boolean> {
	protected final Boolean doInBackground(Object... params) {
		boolean updated = false;
		
		if (owner.playlist != null && owner.audioCacheService != null) {
			// Both settings are read once per pass, so a change made during the pass only takes
			// effect on the next refresh.
			boolean clearOnStop = AppSettings.isKeepCacheEnabled();
			boolean autoCache = AppSettings.isAutoDownloadEnabled();
			
			if (owner.audioService != null) {
				boolean currentPlaylist = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
				AudioItem currentItem;
				
				if (currentPlaylist) {
					currentItem = owner.audioService.getCurrentItem();
				} else {
					// When the service plays another playlist, the current item decides nothing:
					// the stop branch fires on !currentPlaylist alone, and the state copy below
					// needs currentPlaylist.
					currentItem = AudioItem.empty();
				}

				// The count is taken once, and isCancelled is checked before each item, so
				// cancel(true) ends the scan early with updated covering only the items already
				// handled.
				for (int index = 0, count = owner.playlist.size(); index < count && !isCancelled(); index++) {
					AudioItem item = owner.playlist.getItem(index);
					
					if (item != null) {
						String itemId = item.getUri();
						boolean itemCurrent = item.isSameAs(currentItem);
						
						if (owner.audioCacheService.contains(itemId)) {
							CacheItem cacheItem = owner.audioCacheService.getItem(itemId);
							
							if (cacheItem.isCached()) {
								// With clearOnStop on, items whose cache file is still there keep
								// their cached flag; every other cached item loses it.
								if (clearOnStop && owner.isCached(itemId)) {
									// don't remove from cache
									
								} else {
									owner.audioCacheService.setCached(itemId, false);
									updated = true;
								}
							}
							
							CacheState cacheState = cacheItem.getStatus();
							
							// Queued items are downloaded only when auto-download is on, the item
							// is cacheable and its type is not live; this branch never sets
							// updated.
							if (autoCache && cacheState == CacheState.QUEUED) {
								if (item.isCacheable() && !item.getType().isLive()) {
									owner.audioCacheService.download(item.getUri(), false, false);
								}
							} else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
								&& (!currentPlaylist || !itemCurrent)) {
									// A row left as playing or streaming that is not the service's
									// current item is reset; for example, after moving from track
									// 2 to track 3, track 2 is stopped here and track 3 is marked
									// just below.
									owner.audioCacheService.setStatus(itemId, CacheState.STOPPED);
								updated = true;
							}
						}
							
						// This runs after the cache block, so the live state overrides a stop
						// written above; if the service is neither playing nor paused, the current
						// row keeps its status.
						if (currentPlaylist && itemCurrent) {
							if (owner.audioService.isPlaying()) {
								if (owner.audioService.isStreaming()) {
									owner.audioCacheService.setStatus(itemId, CacheState.STREAMING);
									updated = true;
								} else {
									owner.audioCacheService.setStatus(itemId, CacheState.PLAYING);
									updated = true;
								}
							} else if (owner.audioService.isPaused()) {
								owner.audioCacheService.setStatus(itemId, CacheState.PAUSED);
								updated = true;
							}
						}
					}
				}
			} else {	// no audio service bound
				for (int index = 0, count = owner.playlist.size(); index < count && !isCancelled(); index++) {
					AudioItem item = owner.playlist.getItem(index);
					
					if (item != null) {
						String itemId = item.getUri();
						
						if (owner.audioCacheService.contains(itemId)) {
							CacheItem cacheItem = owner.audioCacheService.getItem(itemId);
							
							if (cacheItem.isCached()) {
								if (clearOnStop && owner.isCached(itemId)) {
									// don't remove from cache
									
								} else {
									owner.audioCacheService.setCached(itemId, false);
									updated = true;
								}
							}
						}
					}
				}
			}
		}
			
		return updated;
	}
	
	protected final void onCancelled() {
	}
	
	protected final void onPostExecute(Boolean updated) {
		if (!isCancelled()) {
			// The Boolean is autoboxed from a primitive in doInBackground, so unboxing it here
			// cannot meet null.
			if (updated.booleanValue()) {
				BaseAdapter listAdapter = (BaseAdapter)owner.getListAdapter();
				
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
    /**
     * Must be assigned before execute, because doInBackground dereferences it without a null
     * check.
     */
    Audio158700 owner;
}
