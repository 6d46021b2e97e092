/*
 * Brings the cache entries of the Audio158775 playlist in line with the settings and the playback
 * service, and reports whether any entry was written. In the background it checks each item in
 * order. It unsets cached flags that no longer hold, downloads QUEUED items when auto-download is
 * on, stops PLAYING or STREAMING entries that are not the current item, and copies the service's
 * play state onto the current item. onPostExecute refreshes the list adapter only when that result
 * is true. The activity is used without a null check, so it has to be set before the task starts.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Syncs the cache flags and play states of the playlist items with the services; the result tells whether anything changed.
final class CacheRefreshTaskB
extends AsyncTask {
    /**
     * Left unset by the constructor. It supplies the playlist, the audio and cache services and
     * the list adapter.
     */
    Audio158775 activity;

    CacheRefreshTaskB() {
    }

    protected final Object doInBackground(Object ... params) {
        boolean changed;
        // With no playlist or no cache service the task writes nothing and returns false.
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            int i;
            int count;
            boolean cacheEnabled = AppSettings.isKeepCacheEnabled();
            boolean preloadEnabled = AppSettings.isAutoDownloadEnabled();
            if (this.activity.audioService != null) {
                boolean samePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                AudioItem currentItem = null;
                // A different playlist in the service gives AudioItem.empty() as current. Because
                // each later test also checks !samePlaylist, no item is treated as current then.
                if (samePlaylist) {
                    currentItem = this.activity.audioService.getCurrentItem();
                } else {
                    currentItem = AudioItem.empty();
                }
                changed = false;
                count = this.activity.playlist.size();
                // Cancellation stops the walk between items, but entries already changed are not
                // rolled back.
                for (i = 0; i < count && !this.isCancelled(); ++i) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item == null) continue;
                    String id = item.getUri();
                    boolean isCurrent = item.isSameAs(currentItem);
                    if (this.activity.audioCacheService.contains(id)) {
                        CacheItem cacheItem = this.activity.audioCacheService.getItem(id);
                        if (cacheItem.isCached()) {
                            boolean keep = false;
                            // A cached copy is kept only when caching is on and its file
                            // exists. Otherwise its flag is cleared.
                            if (cacheEnabled && Audio158775.isCached(this.activity, id)) {
                                keep = true;
                            }
                            if (!keep) {
                                this.activity.audioCacheService.setCached(id, false);
                                changed = true;
                            }
                        }
                        CacheState state = cacheItem.getStatus();
                        // Auto-download applies only to QUEUED, cacheable, non-live items, and
                        // starting it leaves changed untouched.
                        if (preloadEnabled && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getType().isLive()) {
                                this.activity.audioCacheService.download(item.getUri(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // For example, a track left PLAYING after the service moved to another
                            // one is set to STOPPED here.
                            if (!samePlaylist || !isCurrent) {
                                this.activity.audioCacheService.setStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // Reached only by the service's current item, with or without a cache entry.
                    // isStreaming is checked inside isPlaying, so STREAMING wins over PLAYING, and
                    // a paused service gives PAUSED.
                    if (!samePlaylist || !isCurrent) continue;
                    if (this.activity.audioService.isPlaying()) {
                        if (this.activity.audioService.isStreaming()) {
                            this.activity.audioCacheService.setStatus(id, CacheState.STREAMING);
                            changed = true;
                            continue;
                        }
                        this.activity.audioCacheService.setStatus(id, CacheState.PLAYING);
                        changed = true;
                        continue;
                    }
                    if (!this.activity.audioService.isPaused()) continue;
                    this.activity.audioCacheService.setStatus(id, CacheState.PAUSED);
                    changed = true;
                }
            } else {
                // No player is bound, so the walk only clears cached flags and never touches play
                // states.
                changed = false;
                count = this.activity.playlist.size();
                for (i = 0; i < count && !this.isCancelled(); ++i) {
                    CacheItem cacheItem;
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item == null) continue;
                    String id = item.getUri();
                    // Items missing from the cache service, or present but not flagged cached,
                    // need no check.
                    if (!this.activity.audioCacheService.contains(id) || !(cacheItem = this.activity.audioCacheService.getItem(id)).isCached()) continue;
                    boolean keep = false;
                    if (cacheEnabled && Audio158775.isCached(this.activity, id)) {
                        keep = true;
                    }
                    if (keep) continue;
                    this.activity.audioCacheService.setCached(id, false);
                    changed = true;
                }
            }
        } else {
            if (this.activity.playlist != null) {
                AudioCacheService audioCacheService = this.activity.audioCacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }

    /**
     * Nothing to undo on cancel. AsyncTask then calls this instead of onPostExecute.
     */
    protected final void onCancelled() {
    }

    /**
     * Runs on the UI thread. A cancelled task or a false result leaves the list alone, and a null
     * adapter is skipped.
     */
    protected final void onPostExecute(Object object) {
        Boolean changed = (Boolean)object;
        if (!this.isCancelled() && changed.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
