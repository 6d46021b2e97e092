/*
 * AsyncTask that walks the activity's playlist on a background thread and reconciles each entry's
 * cache-service state with the keep-cache and auto-download settings and with the playback
 * service. doInBackground returns whether any state changed, and onPostExecute then refreshes the
 * list adapter on the UI thread. The activity field must be assigned before execute because every
 * step reads it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Synchronizes cache states with the current playlist
final class CacheSyncTask4 extends AsyncTask {
    // Owner reference for synthetic inner class.
    Audio158768 activity;

    // Starts the cache sync work on a background thread, returns whether any cache state changed.
    @Override
    protected final Object doInBackground(Object[] dontcare) {
        boolean changed = false;
        if (activity.playlist != null && activity.audioCacheService != null) {
            // Both settings are read once per run, not once per item.
            boolean keepCached = AppSettings.isKeepCacheEnabled();
            boolean cacheSync = AppSettings.isAutoDownloadEnabled();
            if (activity.audioService != null) {

                // When the service plays another playlist, mediaItem becomes AudioItem.empty() and
                // playlistActive is false, so no item counts as current.
                boolean playlistActive = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem mediaItem = (playlistActive) ? activity.audioService.getCurrentItem() : AudioItem.empty();
                final int size = activity.playlist.size();

                // The cancel check lets a cancelled run stop between items.
                for (int i = 0; i < size && !isCancelled(); ++i) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean current = item.isSameAs(mediaItem);

                        if (activity.audioCacheService.contains(url)) {
                            CacheItem cache = activity.audioCacheService.getItem(url);
                            if (cache.isCached()) {
                                // Cached entries are uncached unless keep-cache is on and the
                                // activity also reports the url cached; with keep-cache off, every
                                // cached entry is uncached.
                                if (!(keepCached && activity.isCached(url))) {
                                    activity.audioCacheService.setCached(url, false);
                                    changed = true;
                                }
                            }

                            CacheState cacheState = cache.getStatus();
                            // Queued items start downloading only with auto-download on, and only
                            // if cacheable and not live.
                            if (cacheSync && cacheState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLive()) {
                                    activity.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!playlistActive || !current)) {
                                activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Handle the current item
                        if (playlistActive && current) {
                            if (activity.audioService.isPlaying()) {
                                // Update that item's cache state
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                // Do the same for a paused item
                                activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no playback service, only the keep-cache rule is applied; play states are
                // left as they are.
                final int size = activity.playlist.size();
                // Service not active: only drop cached items that should not be kept.
                for (int i = 0; i < size && !isCancelled(); ++i) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (activity.audioCacheService.contains(url)) {
                            CacheItem cache = activity.audioCacheService.getItem(url);
                            if (cache.isCached()) {
                                if (!(keepCached && activity.isCached(url))) {
                                    activity.audioCacheService.setCached(url, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The boolean is boxed and unboxed by the cast in onPostExecute.
        return changed;
    }

    @Override
    protected final void onCancelled() {
        // Nothing
    }

    // Refreshes the list adapter so cache indicators are current, runs on the UI thread when the background task completes.
    @Override
    protected final void onPostExecute(Object object) {
        boolean changed = (Boolean)object;
        // A cancelled task or an unchanged run skips the adapter refresh.
        if (!isCancelled() && changed) {
            // Only refresh the list if something has changed
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
