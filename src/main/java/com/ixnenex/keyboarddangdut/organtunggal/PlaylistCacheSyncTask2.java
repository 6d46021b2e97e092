/*
 * Background pass that brings the cache service's entries in line with the settings and the
 * player. For each playlist item that has an entry, the cached flag may be dropped, a QUEUED entry
 * may start downloading, and a stale PLAYING or STREAMING state becomes STOPPED. The player's
 * current item then gets STREAMING, PLAYING or PAUSED. Without a player service, only cached flags
 * are checked. Any write sets the returned flag, and onPostExecute then notifies the list adapter.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Reconciles every playlist item's cache state with the current player status;
// returns whether anything changed so the list can be refreshed.
final class PlaylistCacheSyncTask2 extends AsyncTask {
	Audio158898 activity;

    protected final Object doInBackground(final Object[] params) {
		boolean dirty = false;
		if (activity.playlist != null && activity.audioCacheService != null) {
			final boolean keepCache = AppSettings.isKeepCacheEnabled();
			final boolean clearPending = AppSettings.isAutoDownloadEnabled();
			if (activity.audioService != null) {
				final boolean playingPl = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				// isPlaying is only ever used together with playingPl. So when the playlists
				// differ, the comparison with AudioItem.empty() cannot change any branch below.
				final AudioItem nowPlaying = playingPl ? activity.audioService.getCurrentItem() : AudioItem.empty();
				final int count = activity.playlist.size();
				for (int index = 0; index < count && !isCancelled(); index++) {
					final AudioItem item = activity.playlist.getItem(index);
				    if (item != null) {
						final String key = item.getUri();
						final boolean isPlaying = item.isSameAs(nowPlaying);
						if (activity.audioCacheService.contains(key)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(key);
							if (cacheItem.isCached()) {
								// A cached entry is un-cached unless keep-cache is on and
								// isCached is true for its key.
								if (!keepCache || !activity.isCached(key)) {
									activity.audioCacheService.setCached(key, false);
									dirty = true;
								}
							}
							final CacheState state = cacheItem.getStatus();
							// When auto-download is on, every QUEUED entry takes this branch, so
							// it is never stopped. It downloads only if the item is cacheable and
							// not live, and that path leaves dirty unchanged.
							if (clearPending && state == CacheState.QUEUED) {
							    if (item.isCacheable() && !item.getType().isLive()) {
									activity.audioCacheService.download(item.getUri(), false, false);
								}
							} else if ((state == CacheState.PLAYING
							        || state == CacheState.STREAMING)
									&& (!playingPl || !isPlaying)) {
								// Example: the list shows B as PLAYING, but the player has moved
								// on to C in the same list. Then playingPl is true and isPlaying
								// is false for B, so B is set to STOPPED.
								activity.audioCacheService.setStatus(key, CacheState.STOPPED);
								dirty = true;
							}
						}
						// The current item never reaches the stop above, because both flags hold
						// for it. Each setStatus here sets dirty even when the state is unchanged.
						// If the player is neither playing nor paused, the entry is left alone.
						if (playingPl && isPlaying) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setStatus(key, CacheState.STREAMING);
									dirty = true;
								} else {
									activity.audioCacheService.setStatus(key, CacheState.PLAYING);
									dirty = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setStatus(key, CacheState.PAUSED);
								dirty = true;
							}
						}
					}
				}
			} else {
				final int count = activity.playlist.size();
				for (int index = 0; index < count && !isCancelled(); index++) {
					final AudioItem item = activity.playlist.getItem(index);
				    if (item != null) {
						final String key = item.getUri();
						if (activity.audioCacheService.contains(key)) {
						    if (activity.audioCacheService.getItem(key).isCached()) {
								if (!keepCache || !activity.isCached(key)) {
									activity.audioCacheService.setCached(key, false);
									dirty = true;
								}
							}
						}
					}
				}
			}
		} else if (activity.playlist != null) {
		}
		return new Boolean(dirty);
	}

    protected final void onCancelled() {}

    protected final void onPostExecute(final Object result) {
		final Boolean dirty = (Boolean) result;
		if (!isCancelled() && dirty) {
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
			    adapter.notifyDataSetChanged();
			}
		}
	}
}
