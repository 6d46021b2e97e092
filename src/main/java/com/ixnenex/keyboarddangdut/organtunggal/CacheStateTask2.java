/*
 * Runs in the background over the Audio158771 playlist, bringing each item's cache entry in line
 * with the settings and the playback state, and reports whether anything changed. With a playback
 * service present, it clears cached flags, downloads queued non-live cacheable items when auto
 * download is on, resets stale PLAYING or STREAMING entries to STOPPED, and marks the current
 * item. Without a playback service, it only clears cached flags. Cancellation stops the loop
 * early, and the adapter is refreshed only after a change.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask2 extends AsyncTask<Void, Void, Boolean> {

	/**
	 * This must be set before execute, because doInBackground dereferences it without a null
	 * check.
	 */
	Audio158771 activity;

	protected final Boolean doInBackground(Void... args) {
		boolean changed = false;

		if (activity.playlist != null && activity.audioCacheService != null) {
			boolean removeCache = AppSettings.isKeepCacheEnabled();
			boolean cacheNext = AppSettings.isAutoDownloadEnabled();

			// Cache playlist items
			if (activity.audioService != null) {
				boolean samePlaylist = activity.playlist
						.isSamePlaylist(activity.audioService.getPlaylist());

				// Load current item
				AudioItem currentItem;
				if (samePlaylist) {
					currentItem = activity.audioService.getCurrentItem();
				} else {
					// When the playlist differs, samePlaylist alone forces the resets and skips
					// the active-item branch, so the empty item only fills the variable.
					currentItem = AudioItem.empty();
				}

				int size = activity.playlist.size();

				for (int i = 0; i < size; i++) {
					if (isCancelled()) {
						break;
					}

					AudioItem item = activity.playlist.getItem(i);

					if (item != null) {
						String id = item.getUri();
						boolean activeItem = item.isSameAs(currentItem);

						if (activity.audioCacheService.contains(id)) {
							CacheItem cacheItem = activity.audioCacheService
									.getItem(id);

							if (cacheItem.isCached()) {
								// The flag is cleared when keep-cache is off, or when the screen's
								// own isCached check fails for this id.
								if (!removeCache
										|| !activity.isCached(id)) {
									activity.audioCacheService.setCached(id,
											false);
									changed = true;
								}
							}

							CacheState state = cacheItem.getStatus();

							if (cacheNext && state == CacheState.QUEUED) {
								if (item.isCacheable()) {
									// Process queued item that is not available locally
									if (!item.getType().isLive()) {
										activity.audioCacheService.download(
												item.getUri(), false, false);
									}
								}
							} else if (state == CacheState.PLAYING
									|| state == CacheState.STREAMING) {
								// Example: the service is playing item 2 of the same playlist. At
								// item 5, a STREAMING entry becomes STOPPED. Item 2 is skipped
								// here and has its state set again just below.
								if (!samePlaylist || !activeItem) {
									// Reset state
									activity.audioCacheService.setStatus(id,
											CacheState.STOPPED);
									changed = true;
								}
							}
						}

						// Add active item
						if (samePlaylist && activeItem) {
							// When the service is neither playing nor paused, the entry keeps
							// whatever state it had.
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setStatus(
											id,
											CacheState.STREAMING);
									changed = true;
								} else {
									activity.audioCacheService.setStatus(
											id,
											CacheState.PLAYING);
									changed = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setStatus(
										id, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				int size = activity.playlist.size();

				for (int i = 0; i < size; i++) {
					if (isCancelled()) {
						break;
					}

					AudioItem item = activity.playlist.getItem(i);

					if (item != null) {
						String id = item.getUri();

						if (activity.audioCacheService.contains(id)) {
							CacheItem cacheItem = activity.audioCacheService
									.getItem(id);

							if (cacheItem.isCached()) {
								if (!removeCache || !activity.isCached(id)) {
									activity.audioCacheService.setCached(id,
											false);
									changed = true;
								}
							}
						}
					}
				}
			}
		} else {
			if (activity.playlist != null) {
				AudioCacheService cacheService = activity.audioCacheService;
			}
		}

		// Return result
		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Boolean result) {
		// The result is false whenever the playlist or the cache service was missing, so nothing
		// is refreshed then.
		if (!isCancelled() && result) {
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
