/*
 * Reconciles the cache service's per-item cached flags and statuses with the keep-cache setting
 * and the playback service, off the UI thread, and then refreshes the playlist list if anything
 * changed. doInBackground walks the host's playlist, writes into audioCacheService and returns a
 * Boolean change flag. onPostExecute reads that flag on the UI thread and calls
 * notifyDataSetChanged on the list adapter. Without a playback service, only stale cached flags
 * are cleared. With one, queued downloads are started, stale playing or streaming statuses are
 * stopped, and the current item's status is set from the service's state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Updates cached-file indicators in the playlist.
 *
 * <p>This task runs off the UI thread, modifies {@link AudioCacheService}, and then
 * notifies the playlist adapter when anything changed.
 */
final class CacheRefreshTask9 extends AsyncTask {
    @Override
    protected void onPostExecute(final Object result) {
        // The result is always the Boolean built by doInBackground, so the cast holds; true means
        // at least one flag or status was written.
        boolean bLastResult = ((Boolean)result).booleanValue();

        // No refresh happens when nothing changed or when the host has no list adapter.
        if (!isCancelled() && bLastResult) {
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

        // Without a playlist or a cache service there is nothing to reconcile, so false is
        // returned and onPostExecute does nothing.
        if (audio.playlist == null || audio.audioCacheService == null) {
            return new Boolean(false);
        }

        boolean bLastResult = false;
        // Both settings are read once per pass, so a change made while the loop runs takes effect
        // only on the next run.
        boolean bKeepCacheEnabled = AppSettings.isKeepCacheEnabled();
        boolean bBackgroundDownloadsEnabled = AppSettings.isAutoDownloadEnabled();

        // With no playback service bound, no item is compared as current, so only the cached flags
        // are checked.
        if (audio.audioService == null) {
            int totalItems = audio.playlist.size();
            // The loop stops early on cancellation, and items already changed stay changed.
            for (int i = 0; (i < totalItems) && (!isCancelled()); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String itemKey = item.getUri();
                if (audio.audioCacheService.contains(itemKey)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(itemKey);

                    // Clear the cached flag unless keeping the cache is enabled and its cached file
                    // exists
                    if (cacheItem.isCached()
                            && (!bKeepCacheEnabled || !audio.isCached(itemKey))) {
                        audio.audioCacheService.setCached(itemKey, false);
                        bLastResult = true;
                    }
                }
            }
        } else {
            // currentItem is the service's item only when the service holds this same playlist;
            // otherwise the empty item is compared against instead.
            boolean bIsPlaylistActive = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            AudioItem currentItem = bIsPlaylistActive ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int totalItems = audio.playlist.size();
            for (int i = 0; (i < totalItems) && (!isCancelled()); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String itemKey = item.getUri();
                boolean bIsCurrentItem = item.isSameAs(currentItem);
                if (audio.audioCacheService.contains(itemKey)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(itemKey);

                    // Clear the cached flag unless keeping the cache is enabled and its cached file
                    // exists
                    if (cacheItem.isCached()
                            && (!bKeepCacheEnabled || !audio.isCached(itemKey))) {
                        audio.audioCacheService.setCached(itemKey, false);
                        bLastResult = true;
                    }

                    // The status is read after any setCached call. A QUEUED item with
                    // auto-download on and a cacheable, non-live type starts a download, while a
                    // PLAYING or STREAMING item that is not the current item is set to STOPPED.
                    // For example, if item A shows PLAYING but the service now plays B, A becomes
                    // STOPPED here and B is set below.
                    CacheState cacheState = cacheItem.getStatus();
                    if ((bBackgroundDownloadsEnabled) && (cacheState == CacheState.QUEUED)) {
                        if (item.isCacheable()) {
                            if (!item.getType().isLive()) {
                                audio.audioCacheService.download(item.getUri(), false, false);
                            }
                        }
                    } else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING))
                            && ((!bIsPlaylistActive) || (!bIsCurrentItem))) {
                        audio.audioCacheService.setStatus(itemKey, CacheState.STOPPED);
                        bLastResult = true;
                    }
                }

                // Update the playlist status
                if (bIsPlaylistActive && bIsCurrentItem) {
                    // The current item's status is rewritten on every pass while it plays or is
                    // paused, so the result is true and the adapter refreshes each time, even when
                    // the status was already the same. Streaming takes precedence over PLAYING,
                    // and a stopped service writes nothing here.
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.audioCacheService.setStatus(itemKey, CacheState.STREAMING);
                            bLastResult = true;
                        } else {
                            audio.audioCacheService.setStatus(itemKey, CacheState.PLAYING);
                            bLastResult = true;
                        }
                    } else if (audio.audioService.isPaused()) {
                        audio.audioCacheService.setStatus(itemKey, CacheState.PAUSED);
                        bLastResult = true;
                    }
                }
            }
        }

        return new Boolean(bLastResult);
    }

    // The hosting activity used to update the cached-file indicators in the playlist.
    Audio158864 audio;
}
