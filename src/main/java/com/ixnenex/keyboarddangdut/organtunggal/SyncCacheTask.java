/*
 * Background pass that brings each playlist entry's cache record in line with the settings and the
 * playback service, and returns whether any record changed. On the UI thread, a true result makes
 * the list adapter redraw. The package-private player field must be set before execute, since
 * every step reads it. Without a playback service, only the cached flags are checked. With one,
 * queued entries may also be downloaded, stale playing or streaming states are stopped, and the
 * current track gets its live state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class SyncCacheTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object ... params) {
        // With no playlist or cache service there is nothing to sync, so the result is false and
        // no redraw follows.
        if (player.playlist == null || player.cacheService == null) {
            return new Boolean(false);
        }

        final boolean keepCache = AppSettings.isKeepCacheEnabled();
        final boolean autoDownload = AppSettings.isAutoDownloadEnabled();
        boolean dataChanged = false;

        if (player.audioService == null) {
            int size = player.playlist.size();

            for (int i = 0; i < size; ++i) {
                // Cancellation stops the loop early; changes already made stay in the cache
                // service.
                if (isCancelled()) {
                    break;
                }

                AudioItem item = player.playlist.getItem(i);

                if (item != null) {
                    String url = item.getUri();

                    if (player.cacheService.contains(url)) {
                        CacheItem cacheItem = player.cacheService.getItem(url);

                        if (cacheItem.isCached()) {
                            // A cached entry stays cached only when keep-cache is on and its cached
                            // file exists.
                            boolean shouldMarkUnavailable = !(keepCache && player.isCached(url));

                            if (shouldMarkUnavailable) {
                                player.cacheService.setCached(url, false);
                                dataChanged = true;
                            }
                        }
                    }
                }
            }
        } else {
            boolean playlistSynced = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
            // When the service plays another playlist, currentItem is the empty item, and
            // trackMatches is only used together with playlistSynced, so no entry counts as the
            // current track.
            AudioItem currentItem = playlistSynced ? player.audioService.getCurrentItem() : AudioItem.empty();
            int size = player.playlist.size();

            for (int i = 0; i < size; ++i) {
                if (isCancelled()) {
                    break;
                }

                AudioItem item = player.playlist.getItem(i);

                if (item == null) {
                    continue;
                }

                String url = item.getUri();
                boolean trackMatches = item.isSameAs(currentItem);

                if (player.cacheService.contains(url)) {
                    CacheItem cacheItem = player.cacheService.getItem(url);

                    if (cacheItem.isCached()) {
                        // Same keep-cache rule as in the branch without a service.
                        boolean shouldMarkUnavailable = !(keepCache && player.isCached(url));

                        if (shouldMarkUnavailable) {
                            player.cacheService.setCached(url, false);
                            dataChanged = true;
                        }
                    }

                    CacheState cacheState = cacheItem.getStatus();

                    // With auto download on, a queued entry is downloaded only if it is streamable
                    // and not from a local source.
                    if (autoDownload && cacheState == CacheState.QUEUED) {
                        if (item.isCacheable() && !item.getType().isLive()) {
                            player.cacheService.download(item.getUri(), false, false);
                        }
                    } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                        // A playing or streaming state survives only on the service's current
                        // track. For example, once the service switches to another playlist, every
                        // such entry becomes STOPPED.
                        if (!(playlistSynced && trackMatches)) {
                            player.cacheService.setStatus(url, CacheState.STOPPED);
                            dataChanged = true;
                        }
                    }
                }

                // Runs even for urls the cache service does not contain, and sets dataChanged on
                // every pass while the current track plays or is paused, so the adapter redraws on
                // each run. A track that is neither playing nor paused keeps its status.
                if (playlistSynced && trackMatches) {
                    if (player.audioService.isPlaying()) {
                        if (player.audioService.isStreaming()) {
                            player.cacheService.setStatus(url, CacheState.STREAMING);
                        } else {
                            player.cacheService.setStatus(url, CacheState.PLAYING);
                        }

                        dataChanged = true;
                    } else if (player.audioService.isPaused()) {
                        player.cacheService.setStatus(url, CacheState.PAUSED);
                        dataChanged = true;
                    }
                }
            }
        }

        return new Boolean(dataChanged);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object dataChanged) {
        // Redraws only when a record changed, which avoids needless list refreshes.
        if (!isCancelled()) {
            if (((Boolean) dataChanged).booleanValue()) {
                refreshAdapter(player);
            }
        }
    }

    /**
     * Set by the caller before execute; it is not final and is read from the background thread.
     */
    Audio158870 player;

    private static void refreshAdapter(Audio158870 player) {
        BaseAdapter adapter = (BaseAdapter) player.getListAdapter();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
