/*
 * Checks each of the player activity's playlist entries against the cache service and the bound
 * playback service on a background thread, and reports whether it wrote any change. doInBackground
 * clears cached flags that no longer hold. When a playback service exists, it also starts queued
 * downloads, stops entries marked playing or streaming that are not the current track, and sets
 * the current track's status. onPostExecute runs on the UI thread with that Boolean and asks the
 * list adapter to redraw only when it is true.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Updates cached-file indicators in the player activity's playlist.
 */
final class PlaylistCacheRefreshTask extends AsyncTask {
    @Override
    protected void onPostExecute(final Object result) {
        // doInBackground only ever returns a Boolean, so this unboxing does not fail on its own
        // results.
        boolean playlistChanged = ((Boolean)result).booleanValue();

        // {@code doInBackground()} has returned by the time the UI thread receives this callback.
        if (!isCancelled() && playlistChanged) {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected Object doInBackground(final Object[] params) {

        // A missing playlist or cache service makes the pass a no-op that reports no change.
        if ((audio.playlist == null) || (audio.audioCacheService == null)) {
            return new Boolean(false);
        }

        boolean playlistChanged = false;
        // The settings are sampled once at the start, so the whole pass uses the same values.
        boolean cacheEnabled = AppSettings.isKeepCacheEnabled();
        boolean preloadEnabled = AppSettings.isAutoDownloadEnabled();

        // When no playback service is bound, statuses are left alone and only the cached flags are
        // reconciled.
        if (audio.audioService == null) {
            int totalItems = audio.playlist.size();
            for (int i = 0; (i < totalItems) && (!isCancelled()); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String itemKey = item.getUri();
                if (audio.audioCacheService.contains(itemKey)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(itemKey);

                    // Clear the cached flag unless caching is enabled and its file is still in the cache.
                    if (cacheItem.isCached()
                            && (!cacheEnabled || !audio.isCached(itemKey))) {
                        // For example, with caching off every entry still flagged as cached is
                        // cleared; with caching on, only entries that audio.isCached no longer
                        // finds are cleared.
                        audio.audioCacheService.setCached(itemKey, false);
                        playlistChanged = true;
                    }
                }
            }
        } else {
            boolean playlistMatchesService = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // When the playlists differ, the empty item is compared against, and the status block
            // below is skipped because it also requires playlistMatchesService. Every PLAYING or
            // STREAMING entry then becomes STOPPED.
            AudioItem currentItem = playlistMatchesService ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int totalItems = audio.playlist.size();
            for (int i = 0; (i < totalItems) && (!isCancelled()); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String itemKey = item.getUri();
                boolean currentItemEntry = item.isSameAs(currentItem);
                if (audio.audioCacheService.contains(itemKey)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(itemKey);

                    // Clear the cached flag unless caching is enabled and its file is still in the cache.
                    if (cacheItem.isCached()
                            && (!cacheEnabled || !audio.isCached(itemKey))) {
                        audio.audioCacheService.setCached(itemKey, false);
                        playlistChanged = true;
                    }

                    CacheState cacheState = cacheItem.getStatus();
                    // The QUEUED branch and the stop branch exclude each other. A queued entry is
                    // downloaded only if it is cacheable and not of a live type, and download is
                    // called on every pass while it stays QUEUED.
                    if (preloadEnabled && (cacheState == CacheState.QUEUED)) {
                        if (item.isCacheable()) {
                            if (!item.getType().isLive()) {
                                audio.audioCacheService.download(item.getUri(), false, false);
                            }
                        }
                    } else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING))
                            && ((!playlistMatchesService) || (!currentItemEntry))) {
                        audio.audioCacheService.setStatus(itemKey, CacheState.STOPPED);
                        playlistChanged = true;
                    }
                }

                // Update the playlist status
                if (playlistMatchesService && currentItemEntry) {
                    // While the current track plays or is paused, its status is rewritten and
                    // playlistChanged is set on every pass, so the adapter redraws on each run
                    // even when nothing really changed. When playback is stopped, nothing is
                    // written.
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.audioCacheService.setStatus(itemKey, CacheState.STREAMING);
                            playlistChanged = true;
                        } else {
                            audio.audioCacheService.setStatus(itemKey, CacheState.PLAYING);
                            playlistChanged = true;
                        }
                    } else if (audio.audioService.isPaused()) {
                        audio.audioCacheService.setStatus(itemKey, CacheState.PAUSED);
                        playlistChanged = true;
                    }
                }
            }
        }

        return new Boolean(playlistChanged);
    }

    /** Host activity. */
    Audio158867 audio;
}
