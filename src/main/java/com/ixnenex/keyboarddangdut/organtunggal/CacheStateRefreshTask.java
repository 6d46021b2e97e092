/*
 * Runs a background pass that reconciles cache-service entries with the playlist of the activity
 * held in audio. For each playlist item known to the cache it may clear the cached flag, start
 * queued downloads, and move stale PLAYING or STREAMING entries to STOPPED; the service's current
 * item gets PLAYING, STREAMING or PAUSED. doInBackground returns whether anything changed, and
 * onPostExecute then redraws the list adapter unless the task was cancelled. audio must be set
 * before execute, since both methods dereference it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateRefreshTask extends
        AsyncTask {

    CacheStateRefreshTask() {
        super();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        // Without a playlist or a cache service there is nothing to reconcile, and the result is
        // false.
        if (audio.playlist != null && audio.cacheService != null) {
            boolean protectInUse = AppSettings.isKeepCacheEnabled();
            boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            // With a playback service the per-item status is also reconciled; without one, the
            // else branch only handles the cached flag.
            if (audio.audioService != null) {
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                // isCurrent only counts together with samePlaylist, so the item compared when the
                // playlists differ never changes the outcome.
                AudioItem currentItem = samePlaylist ? audio.audioService.getCurrentItem()
                        : AudioItem.empty();
                int size = audio.playlist.size();
                changed = false;
                // isCancelled is checked per item, so a cancel ends the loop early; changes
                // already made stay in the service and the partial result is returned.
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        // The item's URI is the key for every cache-service call.
                        String key = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if (audio.cacheService.contains(key)) {
                            CacheItem cacheItem = audio.cacheService.getItem(key);
                            // entries still in use are kept when the setting asks for it
                            if (cacheItem.isCached()
                                    && !(protectInUse && audio.isItemInUse(key))) {
                                audio.cacheService.setCached(key, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getStatus();
                            // Queued entries are downloaded only for cacheable, non-live items,
                            // and starting a download does not set changed.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLive()) {
                                    audio.cacheService.download(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                    && (!samePlaylist || !isCurrent)) {
                                audio.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs even when the cache has no entry for the key. A service that
                        // is neither playing nor paused leaves the status alone.
                        if (samePlaylist && isCurrent) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.cacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service statuses are left as they are; only the cached flag
                // is cleared under the same keep rule as above.
                int size = audio.playlist.size();
                changed = false;
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        if (audio.cacheService.contains(key)
                                && audio.cacheService.getItem(key).isCached()
                                && !(protectInUse && audio.isItemInUse(key))) {
                            audio.cacheService.setCached(key, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            if (audio.playlist != null) {
                AudioCacheService service = audio.cacheService;
            }
            changed = false;
        }
        // The flag is boxed so it can travel through the raw AsyncTask result.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean changed = (Boolean) obj;
        // A cancelled task, or a pass with no change, skips the redraw; the adapter must be a
        // BaseAdapter or the cast fails.
        if (!isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Activity whose playlist, services, settings check and list adapter the task reads; it is
     * used without a null check.
     */
    Audio158694 audio;
}
