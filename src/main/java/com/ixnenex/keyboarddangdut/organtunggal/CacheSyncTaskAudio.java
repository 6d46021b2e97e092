/*
 * A background task that brings the cache service's entries for Audio158689's playlist into line
 * with the current settings and the playback state, and reports whether anything changed. The
 * cached flag of each entry is cleared unless keep-cache is on and owner.isCached confirms the
 * file. If an audio service is present, the task also starts queued downloads when auto-download
 * is on, sets PLAYING or STREAMING entries other than the current item to STOPPED, and gives the
 * current item STREAMING, PLAYING or PAUSED. onPostExecute notifies the list adapter only after a
 * non-cancelled pass that wrote something.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class CacheSyncTaskAudio extends AsyncTask {

    /**
     * Must be assigned before execute, because both doInBackground and onPostExecute read through
     * it without a null check.
     */
    Audio158689 owner;

    CacheSyncTaskAudio() {
    }

    protected Object doInBackground(Object params[]) {
        // Becomes true on any setCached or setStatus call and is returned as the result.
        boolean save = false;

        if (owner.playlist != null && owner.audioCacheService != null) {
            boolean keepCache = AppSettings.isKeepCacheEnabled();
            boolean autoDownloadEnabled = AppSettings.isAutoDownloadEnabled();
            if (owner.audioService != null) {
                Playlist currPlaylist = owner.audioService.getPlaylist();
                boolean playingOurList = owner.playlist.isSamePlaylist(currPlaylist);
                // Unless the service is playing an equal playlist, items are compared with
                // AudioItem.empty() instead of the service's current item.
                AudioItem loadedItem = playingOurList ? owner.audioService.getCurrentItem() : AudioItem.empty();
                for (int i = 0, count = owner.playlist.size(); i < count; i++) {
                    // Checked per item, so a cancelled pass stops partway and keeps the writes
                    // made so far.
                    if (isCancelled())
                        break;
                    AudioItem item = owner.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean currentItem = item.isSameAs(loadedItem);
                        if (owner.audioCacheService.contains(url)) {
                            CacheItem cacheItem = owner.audioCacheService.getItem(url);
                            if (cacheItem.isCached()) {
                                // Stays cached only when keep-cache is on and its cache file
                                // exists.
                                boolean clear = !(keepCache && owner.isCached(url));
                                if (clear) {
                                    owner.audioCacheService.setCached(url, false);
                                    save = true;
                                }
                            }
                            // The status is read before the current-item update below, which may
                            // replace it for the same URL in this pass.
                            CacheState state = cacheItem.getStatus();
                            // With auto-download on, a QUEUED entry is downloaded only if the item
                            // is cacheable and not live. With auto-download off, QUEUED entries
                            // fall to the else branch and are left unchanged.
                            if (autoDownloadEnabled && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLive())
                                    owner.audioCacheService.download(item.getUri(), false, false);
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // Example: if the service is playing a different playlist,
                                // playingOurList is false and every PLAYING or STREAMING entry
                                // here becomes STOPPED.
                                if (!playingOurList || !currentItem) {
                                    owner.audioCacheService.setStatus(url, CacheState.STOPPED);
                                    save = true;
                                }
                            }
                        }
                        // This if has no braces, so it governs the whole playing-or-paused chain
                        // below. Neither state means no write, and the write happens even for a
                        // URL without a cache entry.
                        if (playingOurList && currentItem)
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

            } else {
                // Without an audio service nothing counts as current, so only cached flags are
                // checked.
                for (int i = 0, count = owner.playlist.size(); i < count; i++) {
                    if (isCancelled())
                        break;
                    AudioItem item = owner.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (owner.audioCacheService.contains(url)) {
                            CacheItem cacheItem = owner.audioCacheService.getItem(url);
                            // The keep-cache rule from the branch above, folded into one
                            // condition.
                            if (cacheItem.isCached() && (!(keepCache && owner.isCached(url)))) {
                                String s = url;
                                owner.audioCacheService.setCached(s, false);
                                save = true;
                            }
                        }
                    }
                }

            }
        } else if (owner.playlist != null) {
            AudioCacheService audiocacheservice = owner.audioCacheService;
        }
        return new Boolean(save);
    }

    protected void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        // Only a pass that was not cancelled and wrote at least one change triggers a redraw.
        if (!isCancelled() && result.booleanValue()) {
            ListAdapter adapter = owner.getListAdapter();
            // The list adapter must be a BaseAdapter for this cast to succeed.
            if (adapter != null)
                ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    protected void onCancelled() {
    }
}
