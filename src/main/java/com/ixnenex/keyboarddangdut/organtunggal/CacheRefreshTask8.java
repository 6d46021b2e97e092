/*
 * Refreshes the cache entry of each playlist item on a background thread. It clears stale cached
 * flags, starts queued downloads, sets entries left PLAYING or STREAMING to STOPPED when they are
 * no longer the current item, and copies the current item's status from the audio service.
 * doInBackground returns whether anything changed, and onPostExecute then refreshes the list
 * adapter on the UI thread. The activity field must be set before execute, and cancelling stops
 * the loops and skips the refresh.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask8 extends AsyncTask {
	/**
	 * Assigned from outside after construction and read by both callbacks, so it must be non-null
	 * before execute.
	 */
	Audio158778 activity;

	@Override
	protected final Object doInBackground(Object[] args) {
		boolean changed = false;
		// With no playlist or no cache service nothing is touched and the result is false.
		if ((activity.playlist != null) && (activity.cacheService != null)) {
			boolean keepCacheEnabled = AppSettings.isKeepCacheEnabled();
			boolean storeCacheEnabled = AppSettings.isAutoDownloadEnabled();
			int count;
			String key;
			CacheItem cacheItem;
			CacheState cacheState;
			// With an audio service, statuses are updated as well as cached flags; without one,
			// only the flag loop below runs.
			if (activity.audioService != null) {
				boolean samePlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				AudioItem currentAudioItem;
				// For a different playlist, comparing against AudioItem.empty() leaves no item
				// counted as current.
				if (samePlaylist)
					currentAudioItem = activity.audioService.getCurrentItem();
				else
					currentAudioItem = AudioItem
							.empty();
				count = activity.playlist.size();

				/* Refresh local cache as needed. */
				for (int i = 0; (i < count) && (!isCancelled()); i++) {
					AudioItem possibleCachedItem = activity.playlist.getItem(i);
					if (possibleCachedItem != null) {
						key = possibleCachedItem.getUri();
						boolean isCurrent = possibleCachedItem
								.isSameAs(currentAudioItem);
						if (activity.cacheService.contains(key)) {
							cacheItem = activity.cacheService.getItem(key);
							// The cached flag is cleared unless keeping the cache is enabled and
							// Audio158778.isCached holds for the key.
							if ((cacheItem.isCached())
									&& (!(keepCacheEnabled && Audio158778.isCached(activity, key)))) {
								activity.cacheService.setCached(key, false);
								changed = true;
							}
							cacheState = cacheItem.getStatus();
							// Queued entries download only when auto download is on and the item
							// is cacheable and not live, so a live stream stays QUEUED.
							if ((storeCacheEnabled)
									&& (cacheState == CacheState.QUEUED)) {
								if ((possibleCachedItem.isCacheable())
										&& (!possibleCachedItem.getType().isLive())) {
									activity.cacheService.download(possibleCachedItem.getUri(), false,
											false);
								}
							} else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING))
									&& ((!samePlaylist) || (!isCurrent))) {
								// Reached for PLAYING or STREAMING entries that are not the
								// current item of the service's playlist.
								activity.cacheService.setStatus(key, CacheState.STOPPED);
								changed = true;
							}
						}
						// Only the current item goes on to take its status from the service, and
						// this happens even when its key was not found in the cache.
						if ((!samePlaylist) || (!isCurrent))
							continue;

						if (activity.audioService.isPlaying()) {
							if (activity.audioService.isStreaming()) {
								activity.cacheService.setStatus(key,
										CacheState.STREAMING);
								changed = true;
							} else {
								activity.cacheService.setStatus(key,
										CacheState.PLAYING);
								changed = true;
							}
						} else if (activity.audioService.isPaused()) {
							activity.cacheService.setStatus(key, CacheState.PAUSED);
							changed = true;
						}
					}
				}

				// Returning here keeps the flag-only loop below for the case with no audio
				// service.
				return new Boolean(changed);
			}

			count = activity.playlist.size();
			for (int i = 0; (i < count) && (!isCancelled()); i++) {
				AudioItem possibleCachedItem = activity.playlist.getItem(i);
				if (possibleCachedItem == null)
					continue;

				key = possibleCachedItem.getUri();
				if ((activity.cacheService.contains(key))
						&& (activity.cacheService.getItem(key).isCached())
						&& (!(keepCacheEnabled && Audio158778.isCached(activity, key)))) {
					activity.cacheService.setCached(key, false);
					changed = true;
				}
			}

		}
		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object object) {
		Boolean result = (Boolean) object;
		// A cancelled task or an unchanged result skips the refresh, and the list adapter must be
		// a BaseAdapter or the cast throws.
		if ((!isCancelled()) && (result.booleanValue())) {
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
