/*
 * Reconciles the cache service's per-track entries with the activity's playlist and the bound
 * audio service's playback state, then refreshes the list adapter if anything changed.
 * doInBackground walks the playlist on a worker thread, clearing cached marks and rewriting
 * statuses, and returns whether any entry changed. onPostExecute runs on the UI thread and calls
 * notifyDataSetChanged only for a true result on a task that was not cancelled. The activity field
 * has no constructor and must be assigned before execute.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask {
	Audio158680 activity;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean listChanged = false;
		// Without a playlist or a cache service there is nothing to reconcile, so the task reports
		// no change.
		if (activity.playlist == null || activity.audioCacheService == null) {
			listChanged = false;
		} else {
			// deleteEnabled holds the keep-cache setting and streamingOnly the auto-download
			// setting, each read once per run.
			boolean deleteEnabled = AppSettings.isKeepCacheEnabled();
			boolean streamingOnly = AppSettings.isAutoDownloadEnabled();
			if (activity.audioService != null) {
				// The service's current item is used only when the activity shows the same
				// playlist as the service; otherwise an empty item is used, which keeps
				// currentTrack false for every track.
				boolean sameList = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				AudioItem currentItem = sameList ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int count = activity.playlist.size();
				int i = 0;
				// A cancel stops the loop between items and can leave statuses partly updated.
				while (i < count && !isCancelled()) {
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String trackId = item.getUri();
						boolean currentTrack = item.isSameAs(currentItem);
						if (activity.audioCacheService.contains(trackId)) {
							CacheItem cacheItem = activity.audioCacheService.getItem(trackId);
							// A downloaded entry loses its cached mark unless deletion is enabled
							// and Audio158680.isCached returns true for it.
							if (cacheItem.isCached() && (!deleteEnabled || !Audio158680.isCached(activity, trackId))) {
								activity.audioCacheService.setCached(trackId, false);
								listChanged = true;
							}
							CacheState cacheState = cacheItem.getStatus();
							// With auto-download on, a queued track that is cacheable and not live
							// is sent to download; this does not set listChanged.
							if (streamingOnly && cacheState == CacheState.QUEUED) {
								if (item.isCacheable() && !item.getType().isLive()) {
									activity.audioCacheService.download(item.getUri(), false, false);
								}
							} else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!sameList || !currentTrack)) {
								activity.audioCacheService.setStatus(trackId, CacheState.STOPPED);
								listChanged = true;
							}
						}
						// The current track gets streaming or playing while the service plays, and
						// paused while it is paused; a current track in any other state keeps its
						// status.
						if (sameList && currentTrack) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setStatus(trackId, CacheState.STREAMING);
									listChanged = true;
								} else {
									activity.audioCacheService.setStatus(trackId, CacheState.PLAYING);
									listChanged = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setStatus(trackId, CacheState.PAUSED);
								listChanged = true;
							}
						}
					}
					i++;
				}
			} else {
				// With no bound audio service, only cached marks are checked, and statuses are
				// left unchanged.
				int count = activity.playlist.size();
				int i = 0;
				while (i < count && !isCancelled()) {
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String trackId = item.getUri();
						if (activity.audioCacheService.contains(trackId) && activity.audioCacheService.getItem(trackId).isCached() && (!deleteEnabled || !Audio158680.isCached(activity, trackId))) {
							activity.audioCacheService.setCached(trackId, false);
							listChanged = true;
						}
					}
					i++;
				}
			}
		}
		return new Boolean(listChanged);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;
		// A cancelled task never touches the adapter, even if its result is true.
		if (!isCancelled() && changed.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
