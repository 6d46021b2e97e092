/*
 * Reconciles the cache service's per-item flags and states with the Audio158690 playlist on a
 * background thread, and refreshes the list adapter on the UI thread when anything changed. The
 * audio field must be assigned before execute, since no constructor sets it. With a playback
 * service it also downloads queued items, stops stale playing entries and marks the current item;
 * without one it only prunes cached flags.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask {
	Audio158690 audio;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed = false;
		// A missing playlist or cache service returns false, so onPostExecute changes nothing.
		if (this.audio.playlist == null || this.audio.audioCacheService == null) {
			final Boolean result = new Boolean(changed);
			return result;
		}
		final boolean wifi_only = AppSettings.isKeepCacheEnabled();
		final boolean preload = AppSettings.isAutoDownloadEnabled();
		if (this.audio.audioService != null) {
			final boolean pl_match = this.audio.playlist
					.isSamePlaylist(this.audio.audioService.getPlaylist());
			// Items are compared to the service's current item only when both playlists match;
			// otherwise AudioItem.empty() is used and pl_match alone decides below.
			AudioItem item = pl_match ? this.audio.audioService.getCurrentItem()
					: AudioItem.empty();
			final int sz = this.audio.playlist.size();
			int i = 0;
			// isCancelled is checked per item, so a cancel stops the scan between items.
			while (i < sz && !isCancelled()) {
				final AudioItem audioItem = this.audio.playlist.getItem(i);
				if (audioItem != null) {
					final String data = audioItem.getUri();
					final boolean match = audioItem.isSameAs(item);
					if (this.audio.audioCacheService.contains(data)) {
						final CacheItem cItem = this.audio.audioCacheService.getItem(data);
						// A stored entry is unmarked unless keep-cache is on and its file is still
						// there.
						if (cItem.isCached() && !(wifi_only
								&& this.audio.isCachedLocally(data))) {
							this.audio.audioCacheService.setCached(data, false);
							changed = true;
						}
						final CacheState state = cItem.getStatus();
						// Queued items are downloaded only when auto-download is on and the item
						// is cacheable and not live.
						if (preload && state == CacheState.QUEUED) {
							if (audioItem.isCacheable()
									&& !audioItem.getType().isLive()) {
								this.audio.audioCacheService.download(audioItem.getUri(),
										false, false);
							}
						} else if (state == CacheState.PLAYING
								|| state == CacheState.STREAMING) {
							// Stop items that are not the current one
							if (!pl_match || !match) {
								this.audio.audioCacheService.setStatus(data, CacheState.STOPPED);
								changed = true;
							}
						}
					}
					// This runs even for items the cache service does not hold, so the current
					// item gets PLAYING, STREAMING or PAUSED, and a stopped service leaves its
					// state as is. Example: item 2 current and streaming gives STREAMING and
					// changed true.
					if (pl_match && match) {
						if (this.audio.audioService.isPlaying()) {
							if (this.audio.audioService.isStreaming()) {
								this.audio.audioCacheService.setStatus(data, CacheState.STREAMING);
							} else {
								this.audio.audioCacheService.setStatus(data, CacheState.PLAYING);
							}
							changed = true;
						} else if (this.audio.audioService.isPaused()) {
							this.audio.audioCacheService.setStatus(data, CacheState.PAUSED);
							changed = true;
						}
					}
				}
				i += 1;
			}
		} else {
			final int sz = this.audio.playlist.size();
			int i = 0;
			while (i < sz && !isCancelled()) {
				final AudioItem audioItem = this.audio.playlist.getItem(i);
				if (audioItem != null) {
					final String data = audioItem.getUri();
					if (this.audio.audioCacheService.contains(data)) {
						final CacheItem cItem = this.audio.audioCacheService.getItem(data);
						if (cItem.isCached() && !(wifi_only
								&& this.audio.isCachedLocally(data))) {
							this.audio.audioCacheService.setCached(data, false);
							changed = true;
						}
					}
				}
				i += 1;
			}
		}
		final Boolean result = new Boolean(changed);
		return result;
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object r) {
		final Boolean result = (Boolean) r;
		if (!isCancelled()) {
			if (result) {
				BaseAdapter ba = (BaseAdapter) this.audio.getListAdapter();
				if (null != ba) {
					ba.notifyDataSetChanged();
				}
			}
		}
	}
}
