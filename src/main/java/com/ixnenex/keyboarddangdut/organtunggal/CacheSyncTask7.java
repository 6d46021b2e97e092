/*
 * Runs over the Audio158788 activity's playlist using its audioCacheService, with audioService
 * deciding which item is current. The activity field has no constructor and must be set before
 * execute. Both settings are read once per run. With a service present, each entry has its cached
 * flag pruned, QUEUED entries may start downloading, stale play marks become STOPPED, and the
 * current item's live state is written. Without a service, only the flags are pruned.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Reconciles cache-service entries with the playlist and the playback state off the main thread.
 * It returns true only when an entry changed, which triggers a list refresh.
 */
final class CacheSyncTask7 extends AsyncTask {
    Audio158788 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Assigned false at the start of each branch and only ever raised to true.
        boolean changed;
        // Without a playlist or a cache service nothing is checked and the result is false.
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            // cacheOnDownload is the keep-cache setting. It decides whether a cached flag may
            // stay.
            boolean cacheOnDownload = AppSettings.isKeepCacheEnabled();
            boolean downloadQueued = AppSettings.isAutoDownloadEnabled();
            if (this.activity.audioService != null) {
                boolean playlistSame = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                // When the service plays a different playlist, the empty item makes sameItem false
                // for every entry, so none counts as current.
                AudioItem currentItem = playlistSame ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                // The count is read once before the loop. Items that come back null are skipped.
                int count = this.activity.playlist.size();
                changed = false;
                // Checking isCancelled on each pass lets a cancel stop the loop early; entries
                // already changed stay changed.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        boolean sameItem = item.isSameAs(currentItem);
                        if (this.activity.audioCacheService.contains(key)) {
                            CacheItem itemCached = this.activity.audioCacheService.getItem(key);
                            // The cached flag is cleared unless cacheOnDownload is on and
                            // isCached returns true for this key.
                            if (itemCached.isCached() && !(cacheOnDownload && this.activity.isCached(key))) {
                                // Example: cacheOnDownload is true but isCached(key) is false, so
                                // the flag is cleared and changed becomes true.
                                this.activity.audioCacheService.setCached(key, false);
                                changed = true;
                            }
                            // A QUEUED entry with downloadQueued off matches neither branch and
                            // stays QUEUED.
                            CacheState itemStatus = itemCached.getStatus();
                            if (downloadQueued && itemStatus == CacheState.QUEUED) {
                                // Live or non-cacheable items stay QUEUED. A started download does
                                // not set changed, so it causes no redraw by itself.
                                if (item.isCacheable() && !item.getType().isLive()) {
                                    this.activity.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((itemStatus == CacheState.PLAYING || itemStatus == CacheState.STREAMING) && (!playlistSame || !sameItem)) {
                                // An entry still marked playing or streaming that isn't the
                                // current item is reset to STOPPED.
                                this.activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // mirror the service's state on the item it is playing
                        if (playlistSame && sameItem) {
                            // These set changed on every run while the current item plays or is
                            // paused, even when the status was already the same.
                            if (this.activity.audioService.isPlaying()) {
                                // isStreaming is checked only while playing, so a playing stream
                                // gets STREAMING and never PLAYING. A current item that is neither
                                // playing nor paused keeps its mark.
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service only the cached flags are reconciled, and statuses are
                // left alone.
                int count = this.activity.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        // The three tests short-circuit from left to right, so getItem is called
                        // only for keys the service contains.
                        if (this.activity.audioCacheService.contains(key) && this.activity.audioCacheService.getItem(key).isCached() && !(cacheOnDownload && this.activity.isCached(key))) {
                            this.activity.audioCacheService.setCached(key, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            if (this.activity.playlist != null) {
                AudioCacheService audioCacheService = this.activity.audioCacheService;
            }
            changed = false;
        }
        // Every path assigns changed, so a non-null Boolean always reaches onPostExecute.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object object) {
        Boolean result = (Boolean) object;
        // A cancelled task never touches the adapter, even if entries changed.
        if (!isCancelled() && result) {
            // getListAdapter must return a BaseAdapter, or the cast throws ClassCastException. A
            // null adapter skips the redraw.
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
