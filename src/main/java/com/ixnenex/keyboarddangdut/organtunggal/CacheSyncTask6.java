/*
 * Runs in the background to bring the cache service's per-item records in line with the playlist
 * activity's playlist and the audio service's playback. For each playlist item known to the cache
 * it clears stale cached flags, starts queued downloads when auto-download is on, and sets the
 * stopped, playing, streaming or paused status. onPostExecute refreshes the list adapter only if
 * something changed and the task was not cancelled. The playlistActivity field must be set before
 * the task is executed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask6 extends AsyncTask {
	Audio158781 playlistActivity;

	protected final Object doInBackground(Object[] params) {
		boolean changed = false;
		// Without both a playlist and a cache service nothing is touched and the result is false.
		if (this.playlistActivity.playlist != null
				&& this.playlistActivity.cacheService != null) {
			boolean keepCache = AppSettings.isKeepCacheEnabled();
			boolean queueSync = AppSettings.isAutoDownloadEnabled();

			if (this.playlistActivity.audioService != null) {
				boolean samePlaylist = this.playlistActivity.playlist
						.isSamePlaylist(this.playlistActivity.audioService
								.getPlaylist());
				AudioItem currentItem;
				// When the playlists differ, isCurrent never decides anything, because both places
				// that use it also test samePlaylist.
				if (samePlaylist)
					currentItem = this.playlistActivity.audioService
							.getCurrentItem();
				else {
					currentItem = AudioItem.empty();
				}
				int count = this.playlistActivity.playlist.size();

				// isCancelled is checked before each item, so a cancel stops the loop early while
				// changes already made stay.
				for (int i = 0; (i < count) && (!isCancelled()); i++) {
					AudioItem audioItem = this.playlistActivity.playlist
							.getItem(i);

					if (audioItem != null) {
						String key = audioItem.getUri();
						boolean isCurrent = audioItem
								.isSameAs(currentItem);
						if (this.playlistActivity.cacheService.contains(key)) {
							CacheItem cacheItem = this.playlistActivity.cacheService
									.getItem(key);
							// Clears the cached flag unless keep-cache is on and the activity's
							// isCached reports the key.
							if ((cacheItem.isCached())
									&& (((!keepCache) || (!this.playlistActivity
											.isCached(
													key))))) {
								this.playlistActivity.cacheService.setCached(
										key, false);
								changed = true;
							}

							CacheState cacheState = cacheItem
									.getStatus();
							// A queued record starts a download only with auto-download on and for
							// a cacheable, non-live item; this does not set changed.
							if ((queueSync)
									&& (cacheState == CacheState.QUEUED)) {
								if ((audioItem.isCacheable())
										&& (!audioItem.getType()
												.isLive()))
									this.playlistActivity.cacheService
											.download(audioItem.getUri(),
													false, false);
							} else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING))
									&& ((!samePlaylist || (!isCurrent)))) {
								// A record still marked playing or streaming becomes STOPPED
								// unless it is the service's current item in this same playlist.
								this.playlistActivity.cacheService.setStatus(
										key, CacheState.STOPPED);
								changed = true;
							}
						}
						// The current item's status then follows the service: streaming or playing
						// while it plays, paused when paused, untouched otherwise. This runs even
						// if the key has no cache record.
						if ((samePlaylist) && (isCurrent)) {
							if (this.playlistActivity.audioService.isPlaying()) {
								if (this.playlistActivity.audioService
										.isStreaming()) {
									this.playlistActivity.cacheService
											.setStatus(key,
													CacheState.STREAMING);
									changed = true;
								} else {
									this.playlistActivity.cacheService
											.setStatus(key,
													CacheState.PLAYING);
									changed = true;
								}
							} else if (this.playlistActivity.audioService
									.isPaused()) {
								this.playlistActivity.cacheService.setStatus(
										key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// With no audio service only the cached flags are reconciled; statuses are left
				// alone.
				int count = this.playlistActivity.playlist.size();

				for (int i = 0; (i < count) && (!isCancelled()); i++) {
					AudioItem audioItem = this.playlistActivity.playlist
							.getItem(i);

					if (audioItem != null) {
						String key = audioItem.getUri();

						if (this.playlistActivity.cacheService.contains(key)) {
							boolean cached = this.playlistActivity.cacheService
									.getItem(key).isCached();
							if ((cached)
									&& (((!keepCache) || (!this.playlistActivity
											.isCached(
													key))))) {
								this.playlistActivity.cacheService.setCached(
										key, false);
								changed = true;
							}
						}
					}
				}
			}
		} else if ((this.playlistActivity.playlist != null)
				&& (this.playlistActivity.cacheService == null)) {
		}
		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		// The cast holds because doInBackground returns a Boolean on every path.
		boolean changed = ((Boolean) result).booleanValue();

		if ((!isCancelled()) && (changed)) {
			// The cast requires the list adapter to be a BaseAdapter; notifyDataSetChanged makes
			// the list redraw the new states.
			BaseAdapter listAdapter = (BaseAdapter) this.playlistActivity.getListAdapter();
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}
	}
}
