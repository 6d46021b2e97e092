/*
 * Brings each cache entry for the playlist in line with current settings and playback, off the UI
 * thread, and asks the list adapter to redraw only when at least one entry was changed. The
 * background pass clears cached flags that should not be kept, starts downloads for queued items,
 * stops entries that are no longer the current track, and marks the current track according to the
 * service's state. The Boolean it returns is the only link to onPostExecute.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTaskAlt extends AsyncTask<Object, Object, Object> {
	
	@Override
	protected final Object doInBackground(Object... args) {
		boolean changed = false;
		
		// A missing playlist or cache service ends the pass at once with no change reported.
		if (audio.playlist == null || audio.cacheService == null) {
			return new Boolean(changed);
		}
		final boolean invalidateOld = AppSettings.isKeepCacheEnabled();
		final boolean continuousDownload = AppSettings.isAutoDownloadEnabled();
		
		if (audio.audioService != null) {
			// An empty item stands in for the current item when the service holds another
			// playlist, so the isCurrent test below is false for every entry.
			final boolean playlistActive = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
			final AudioItem currentItem = playlistActive ? audio.audioService.getCurrentItem() : AudioItem.empty();
			
			final int count = audio.playlist.size();
			// Each iteration first checks isCancelled, so cancelling stops the walk partway; null
			// entries are passed over.
			for (int i = 0; i < count && !isCancelled(); i += 1) {
				final AudioItem item = audio.playlist.getItem(i);
				if (item == null) {
					continue;
				}
				final String url = item.getUri();
				final boolean isCurrent = item.isSameAs(currentItem);
				
				if (audio.cacheService.contains(url)) {
					final CacheItem cacheItem = audio.cacheService.getItem(url);
					if (cacheItem.isCached()) {
						// Example: with keep-cache on and audio.isCached(url) true the flag stays
						// set; if either is false it is set to false and the change is counted.
						if (!(invalidateOld && audio.isCached(url))) {
							audio.cacheService.setCached(url, false);
							changed = true;
						}
					}
					
					final CacheState state = cacheItem.getStatus();
					// Downloads start only for QUEUED entries with auto-download enabled and an
					// item that is cacheable and not live.
					if (continuousDownload && state == CacheState.QUEUED) {
						if (item.isCacheable() && !item.getType().isLive()) {
							audio.cacheService.download(item.getUri(), false, false);
						}
					} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
						if (!playlistActive || !isCurrent) {
							audio.cacheService.setStatus(url, CacheState.STOPPED);
							changed = true;
						}
					}
				}
				
				// The status is written after any stop above, so the current track ends as
				// STREAMING or PLAYING while the service plays, or PAUSED while it is paused.
				if (playlistActive && isCurrent) {
					if (audio.audioService.isPlaying()) {
						final boolean streaming = audio.audioService.isStreaming();
						if (streaming) {
							audio.cacheService.setStatus(url, CacheState.STREAMING);
							changed = true;
						} else {
							audio.cacheService.setStatus(url, CacheState.PLAYING);
							changed = true;
						}
					} else if (audio.audioService.isPaused()) {
						audio.cacheService.setStatus(url, CacheState.PAUSED);
						changed = true;
					}
				}
			}
		} else {
			// With no playback service bound, only the cached flags are checked.
			final int count = audio.playlist.size();
			for (int i = 0; i < count && !isCancelled(); i += 1) {
				final AudioItem item = audio.playlist.getItem(i);
				if (item == null) continue;
				final String url = item.getUri();
				if (audio.cacheService.contains(url)) {
					final CacheItem cacheItem = audio.cacheService.getItem(url);
					if (cacheItem.isCached()) {
						if (!(invalidateOld && audio.isCached(url))) {
							audio.cacheService.setCached(url, false);
							changed = true;
						}
					}
				}
			}
		}
		
		return new Boolean(changed);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Nothing is redrawn once the task has been cancelled.
		if (isCancelled()) {
			return;
		}
		final boolean changed = ((Boolean)result).booleanValue();
		if (changed) {
			BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected final void onCancelled() {}
	
	Audio158903 audio;
}
