/*
 * A background task that brings the cache service's entries for Audio158688's playlist into line
 * with the current settings and the playback state. For each playlist item that has a cache entry,
 * the cached flag is cleared unless keep-cache is on and the cache is confirmed. If an audio
 * service is present, the task also starts queued downloads when auto-download is on, sets stale
 * PLAYING or STREAMING entries to STOPPED, and writes the current item's live state. Without an
 * audio service, only the cached flags are checked. The result says whether anything was written;
 * onPostExecute then redraws the list.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {

    /**
     * Must be assigned before execute, because doInBackground and onPostExecute both read through
     * it without a null check.
     */
    Audio158688 owner;

    @Override
    protected Object doInBackground(Object[] params) {
        // Set to true by every setCached or setStatus write below, and returned as the task's
        // result.
        boolean save = false;

        if (owner.playlist != null && owner.audioCacheService != null) {
            boolean keepCache = AppSettings.isKeepCacheEnabled();
            boolean autoDownloadEnabled = AppSettings.isAutoDownloadEnabled();

            if (owner.audioService != null) {
                Playlist currPlaylist = owner.audioService.getPlaylist();
                // The service's current item is compared only when the service holds a playlist
                // equal to ours; otherwise items are compared against AudioItem.empty().
                boolean playingOurList = owner.playlist.isSamePlaylist(currPlaylist);
                AudioItem loadedItem = playingOurList ?
                        owner.audioService.getCurrentItem() : AudioItem.empty();
                for (int i = 0, count = owner.playlist.size(); i < count; i++) {
                    // Cancellation is checked once per item, so a cancelled pass stops between
                    // items and keeps the writes it has already made.
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = owner.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean currentItem = item.isSameAs(loadedItem);

                        if (owner.audioCacheService.contains(url)) {
                            CacheItem cacheItem = owner.audioCacheService.getItem(url);
                            if (cacheItem.isCached()) {
                                // The cached flag is cleared unless keep-cache is on and
                                // Audio158688.isCached returns true for this URL.
                                boolean clear = !(keepCache &&
                                        Audio158688.isCached(owner, url));
                                if (clear) {
                                    owner.audioCacheService.setCached(url, false);
                                    save = true;
                                }
                            }
                            // This status was read before the current-item update further down,
                            // which can overwrite it for the same URL in this pass.
                            CacheState state = cacheItem.getStatus();
                            // Downloads start only for QUEUED items that are cacheable and not
                            // live. With auto-download off, a QUEUED entry falls to the else
                            // branch, which does not match QUEUED, so it is left as it is.
                            if (autoDownloadEnabled && state == CacheState.QUEUED) {
                                if (item.isCacheable() && (!item.getType().isLive())) {
                                    owner.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING ||
                                    state == CacheState.STREAMING) &&
                                    (!playingOurList || !currentItem)) {
                                // Example: after the service moves to another track, the old
                                // track's PLAYING entry is reset here to STOPPED, because
                                // currentItem is false for it.
                                owner.audioCacheService.setStatus(url, CacheState.STOPPED);
                                save = true;
                            }
                        }

                        // Only the service's current item gets a live status. This happens even if
                        // its URL had no cache entry, because contains is not checked here. A
                        // current item that is neither playing nor paused gets no write.
                        if (playingOurList && currentItem) {
                            if (owner.audioService.isPlaying()) {
                                if (owner.audioService.isStreaming()) {
                                    owner.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    save = true;
                                } else {
                                    owner.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    save = true;
                                }
                            } else if (owner.audioService.isPaused()) {
                                owner.audioCacheService.setStatus(url, CacheState.PAUSED);
                                save = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service no item can be current, so only the cached flags are
                // reconciled.
                for (int i = 0, count = owner.playlist.size(); i < count; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = owner.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (owner.audioCacheService.contains(url)) {
                            CacheItem cacheItem = owner.audioCacheService.getItem(url);
                            if (cacheItem.isCached()) {
                                boolean clear = !(keepCache &&
                                        Audio158688.isCached(owner, url));
                                if (clear) {
                                    owner.audioCacheService.setCached(url, false);
                                    save = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return new Boolean(save);
    }

    @Override
    protected void onPostExecute(Object resultObject) {
        Boolean result = (Boolean) resultObject;
        // A cancelled task skips the refresh, even if it already wrote changes before it stopped.
        if (!isCancelled() && result) {
            BaseAdapter adapter =
                    (BaseAdapter) owner.getListAdapter();
            if (adapter != null) {
                // The list redraws once per pass, however many entries changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }
}
