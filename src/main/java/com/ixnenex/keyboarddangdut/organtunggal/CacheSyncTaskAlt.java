/*
 * Background task that reconciles the audio cache service's records with the player activity's
 * playlist and, when an audio service is bound, with its playback state. Each known item may lose
 * its cached flag, have a queued download started, or get its status set to stopped, playing,
 * streaming or paused. The boolean result tells onPostExecute whether the list needs redrawing.
 * playlistActivity must be assigned before execution.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskAlt extends AsyncTask {
	Audio158787 playlistActivity;

	protected final Object doInBackground(Object[] params) {
		boolean changed = false;
		// Missing playlist or cache service yields false with no changes.
		if (this.playlistActivity.playlist != null
				&& this.playlistActivity.audioCacheService != null) {
			boolean keepCache = AppSettings.isKeepCacheEnabled();
			boolean queueSync = AppSettings.isAutoDownloadEnabled();

			if (this.playlistActivity.audioService != null) {
				boolean samePlaylist = this.playlistActivity.playlist
						.isSamePlaylist(this.playlistActivity.audioService
								.getPlaylist());
				AudioItem currentItem;
				// samePlaylist gates every use of isCurrent below, so the item compared against
				// matters only when the service plays this playlist.
				if (samePlaylist)
					currentItem = this.playlistActivity.audioService
							.getCurrentItem();
				else {
					currentItem = AudioItem.empty();
				}
				int count = this.playlistActivity.playlist.size();

				// Cancellation is polled per item; a cancelled run keeps the edits made before it
				// stopped.
				for (int i = 0; (i < count) && (!isCancelled()); i++) {
					AudioItem audioItem = this.playlistActivity.playlist
							.getItem(i);

					if (audioItem != null) {
						String key = audioItem.getUri();
						boolean isCurrent = audioItem
								.isSameAs(currentItem);
						if (this.playlistActivity.audioCacheService.contains(key)) {
							CacheItem cacheItem = this.playlistActivity.audioCacheService
									.getItem(key);
							// Clears the cached flag unless keep-cache is on and the key's
							// cached file exists.
							if ((cacheItem.isCached())
									&& (((!keepCache) || (!this.playlistActivity
											.isCached(key))))) {
								this.playlistActivity.audioCacheService.setCached(
										key, false);
								changed = true;
							}

							CacheState cacheState = cacheItem
									.getStatus();
							// Queued items download only when auto-download is enabled and the
							// item is cacheable and not live; starting a download does not count
							// as a change.
							if ((queueSync)
									&& (cacheState == CacheState.QUEUED)) {
								if ((audioItem.isCacheable())
										&& (!audioItem.getType()
												.isLive()))
									this.playlistActivity.audioCacheService
											.download(audioItem.getUri(),
													false, false);
							} else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING))
									&& ((!samePlaylist || (!isCurrent)))) {
								// Example: with samePlaylist false, a record in STREAMING becomes
								// STOPPED and changed turns true.
								this.playlistActivity.audioCacheService.setStatus(
										key, CacheState.STOPPED);
								changed = true;
							}
						}
						// For the current item the status is overwritten from the service whether
						// or not the cache contains the key; a stopped service leaves it as it is.
						if ((samePlaylist) && (isCurrent)) {
							if (this.playlistActivity.audioService.isPlaying()) {
								if (this.playlistActivity.audioService
										.isStreaming()) {
									this.playlistActivity.audioCacheService
											.setStatus(key,
													CacheState.STREAMING);
									changed = true;
								} else {
									this.playlistActivity.audioCacheService
											.setStatus(key,
													CacheState.PLAYING);
									changed = true;
								}
							} else if (this.playlistActivity.audioService
									.isPaused()) {
								this.playlistActivity.audioCacheService.setStatus(
										key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// Without an audio service, only stale cached flags are cleared.
				int count = this.playlistActivity.playlist.size();

				for (int i = 0; (i < count) && (!isCancelled()); i++) {
					AudioItem audioItem = this.playlistActivity.playlist
							.getItem(i);

					if (audioItem != null) {
						String key = audioItem.getUri();

						if (this.playlistActivity.audioCacheService.contains(key)) {
							boolean cached = this.playlistActivity.audioCacheService
									.getItem(key).isCached();
							if ((cached)
									&& (((!keepCache) || (!this.playlistActivity
											.isCached(key))))) {
								this.playlistActivity.audioCacheService.setCached(
										key, false);
								changed = true;
							}
						}
					}
				}
			}
		} else if ((this.playlistActivity.playlist != null)
				&& (this.playlistActivity.audioCacheService == null)) {
		}
		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		// doInBackground always returns a Boolean, so this cast cannot fail.
		boolean changed = ((Boolean) result).booleanValue();

		if ((!isCancelled()) && (changed)) {
			// Only a BaseAdapter can be refreshed here; a null adapter is skipped.
			BaseAdapter listAdapter = (BaseAdapter) this.playlistActivity.getListAdapter();
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}
	}
}
