/*
 * Background task that walks Audio158779's playlist against the audio cache service, then
 * refreshes the list adapter on the UI thread if any entry changed. Each item's cached flag is
 * cleared unless keep-cache is on and the activity reports the URL ready. When an AudioService
 * exists, statuses are also synced: queued items may start downloading, stale PLAYING or STREAMING
 * marks become STOPPED, and the service's current item gets STREAMING, PLAYING or PAUSED. The
 * activity field must be set before execution.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask5 extends AsyncTask<Object, Object, Object> {
    Audio158779 activity;

    // Brings the cache entries of the playlist in line with the playback state; returns whether anything changed.
    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object... params) {
        Boolean result;
        int i;
        // With no playlist or no cache service there is nothing to sync, so the result is false
        // and onPostExecute does nothing.
        if (this.activity.playlist == null || this.activity.audioCacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService unused = this.activity.audioCacheService;
            }
            result = false;
        } else {
            boolean cacheEnabled = AppSettings.isKeepCacheEnabled();
            boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            if (this.activity.audioService != null) {
                boolean samePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                // When the service's playlist differs, the current item is AudioItem.empty(), and
                // samePlaylist being false already keeps every entry out of the current-item
                // branch.
                AudioItem currentItem = samePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.activity.playlist.size();
                boolean changed = false;
                int index = 0;
                // isCancelled is checked before each item, so a cancel stops the walk between
                // entries; changes already made stay in the cache service.
                while (index < count && !isCancelled()) {
                    AudioItem item = this.activity.playlist.getItem(index);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if (this.activity.audioCacheService.contains(url)) {
                            CacheItem cacheItem = this.activity.audioCacheService.getItem(url);
                            if (cacheItem.isCached()) {
                                // With keep-cache off the ready check is skipped, so every cached
                                // entry is uncached.
                                boolean isItemPending = cacheEnabled ? this.activity.isCacheReady(url) : false;
                                if (!isItemPending) {
                                    this.activity.audioCacheService.setCached(url, false);
                                    changed = true;
                                }
                            }
                            CacheState state = cacheItem.getStatus();
                            // Downloads start only for QUEUED entries when auto-download is on,
                            // and only for cacheable items whose type is not live.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLive()) {
                                    this.activity.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                this.activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The live status is written only for the current entry of a shared
                        // playlist. A paused service writes PAUSED, and any other non-playing
                        // state writes nothing.
                        if (!samePlaylist || !isCurrent) {
                            i = index;
                        } else if (this.activity.audioService.isPlaying()) {
                            if (this.activity.audioService.isStreaming()) {
                                this.activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                i = index;
                                changed = true;
                            } else {
                                this.activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                i = index;
                                changed = true;
                            }
                        } else {
                            i = index;
                            if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    } else {
                        i = index;
                    }
                    // i always equals index here, so the loop advances one entry at a time.
                    index = i + 1;
                }
                result = changed;
            } else {
                // Without an AudioService only the cached flags are checked, and statuses are left
                // untouched.
                int count = this.activity.playlist.size();
                boolean changed = false;
                for (int position = 0; position < count && !isCancelled(); position++) {
                    AudioItem item = this.activity.playlist.getItem(position);
                    if (item != null) {
                        String url = item.getUri();
                        if (this.activity.audioCacheService.contains(url) && this.activity.audioCacheService.getItem(url).isCached() && !(cacheEnabled ? this.activity.isCacheReady(url) : false)) {
                            this.activity.audioCacheService.setCached(url, false);
                            changed = true;
                        }
                    }
                }
                result = changed;
            }
        }
        return new Boolean(result);
    }

    @Override // android.os.AsyncTask
    protected final void onCancelled() {
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        // doInBackground returns a new non-null Boolean on every path, so unboxing here does not
        // throw.
        Boolean changed = (Boolean) obj;
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
