/*
 * Walks the activity's playlist on a background thread and brings the cache service's entries in
 * line with the settings and with the playback service's state. The Boolean returned by
 * doInBackground says whether any entry changed, and onPostExecute then refreshes the list adapter
 * on the UI thread only in that case. Items are matched to cache entries by their URI.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {
	/**
	 * doInBackground dereferences this without a null check, so it must be assigned before the
	 * task is executed.
	 */
	Audio158687 activity;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean cacheChanged;

		// With no playlist or no cache service there is nothing to reconcile, so the task reports
		// no change.
		if (activity.playlist == null || activity.audioCacheService == null) {
			if (activity.playlist != null) {
				AudioCacheService cacheService = activity.audioCacheService;
			}

			cacheChanged = false;
		} else {
			cacheChanged = false;
			// Both settings are read once, so every item in one pass is judged against the same
			// values.
			boolean keepCached = AppSettings.isKeepCacheEnabled();
			boolean autoDownload = AppSettings.isAutoDownloadEnabled();
			AudioItem currentItem;
			int index;
			int count;
			// With a playback service bound, statuses are corrected as well as cached flags;
			// without one, only the cached flags are checked.
			if (this.activity.audioService != null) {
				boolean servicePlaylistShown = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				if (servicePlaylistShown) {
					currentItem = this.activity.audioService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}

				count = this.activity.playlist.size();

				index = 0;

				// Cancellation is checked before each item, so a cancel stops the pass at the next
				// item while changes already made stay in the cache service.
				while (index < count) {
					if (isCancelled()) {
						break;
					}

					AudioItem item = this.activity.playlist.getItem(index);
					if (item != null) {
						String itemId = item.getUri();
						boolean isCurrentItem = item.isSameAs(currentItem);
						boolean isCachedItem = this.activity.audioCacheService.contains(itemId);
						if (isCachedItem) {
							CacheItem cacheInfo = this.activity.audioCacheService.getItem(itemId);
							boolean isCached = cacheInfo.isCached();
							if (isCached) {
								// For example, with keep-cache off every cached entry loses its
								// flag; with it on, only entries that Audio158687.isCached rejects
								// are cleared.
								boolean keepEntry = keepCached && Audio158687.isCached(this.activity, itemId);
								if (!keepEntry) {
									this.activity.audioCacheService.setCached(itemId, false);
									cacheChanged = true;
								}
							}

							CacheState cacheState = cacheInfo.getStatus();
							// A QUEUED entry is downloaded only when auto-download is on and the
							// item is cacheable and not live.
							if (autoDownload && cacheState == CacheState.QUEUED) {
								if (item.isCacheable()) {
									if (!item.getType().isLive()) {
										this.activity.audioCacheService.download(item.getUri(), false, false);
									}
								}
							} else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!servicePlaylistShown || !isCurrentItem)) {
								this.activity.audioCacheService.setStatus(itemId, CacheState.STOPPED);
								cacheChanged = true;
							}
						}

						// This runs whether or not the cache service held an entry for the item; a
						// current item that is neither playing nor paused keeps its status.
						if (servicePlaylistShown && isCurrentItem) {
							if (this.activity.audioService.isPlaying()) {
								if (this.activity.audioService.isStreaming()) {
									this.activity.audioCacheService.setStatus(itemId, CacheState.STREAMING);
									cacheChanged = true;
								} else {
									this.activity.audioCacheService.setStatus(itemId, CacheState.PLAYING);
									cacheChanged = true;
								}
							} else if (this.activity.audioService.isPaused()) {
								this.activity.audioCacheService.setStatus(itemId, CacheState.PAUSED);
								cacheChanged = true;
							}
						}
					}

					index++;
				}
			} else {
				// Without a playback service, statuses are left untouched.
				count = this.activity.playlist.size();

				index = 0;

				while (index < count) {
					if (isCancelled()) {
						break;
					}

					currentItem = this.activity.playlist.getItem(index);
					if (currentItem != null) {
						String itemId = currentItem.getUri();
						boolean isCachedItem = this.activity.audioCacheService.contains(itemId);
						if (isCachedItem) {
							CacheItem cacheInfo = this.activity.audioCacheService.getItem(itemId);
							boolean isCached = cacheInfo.isCached();
							if (isCached) {
								boolean keepEntry = keepCached && Audio158687.isCached(this.activity, itemId);
								if (!keepEntry) {
									this.activity.audioCacheService.setCached(itemId, false);
									cacheChanged = true;
								}
							}
						}
					}

					index++;
				}
			}
		}

		return new Boolean(cacheChanged);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean cacheChanged = (Boolean) result;
		// The adapter is notified only when an entry changed and the task was not cancelled.
		if (!isCancelled() && cacheChanged) {
			BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}

	}
}
