/*
 * Background task that brings the cached flags and statuses of Audio158699's playlist items in
 * line with settings and playback state. It then refreshes the list adapter on the UI thread if
 * anything changed. doInBackground returns a Boolean that is true when any setCached or setStatus
 * call was made, and onPostExecute reads it. The audio field must be assigned before execute,
 * because nothing in the class sets it and doInBackground dereferences it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// AsyncTask: cache state update task
final class CacheStateTask extends AsyncTask {
    Audio158699 audio;

    @Override
    protected final Object doInBackground(Object... params) {
        boolean changed = false;
        if (audio.playlist != null && audio.audioCacheService != null) {
            // A cached flag survives only when keep-cache is enabled and audio.isCached(key) is
            // true. With keep-cache off, every cached entry is set to false.
            final boolean autoCacheOnPlayback = AppSettings.isKeepCacheEnabled();
            final boolean autoHq = AppSettings.isAutoDownloadEnabled();

            if (audio.audioService != null) {
                // When the service's playlist differs, currentItem is AudioItem.empty(), so no
                // playlist item counts as current.
                final boolean playlistMatch = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem currentItem = playlistMatch ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int total = audio.playlist.size();
                // Cancellation is checked on each pass and stops the loop early; changes made
                // before that still count in the result.
                for (int i = 0; i < total && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        
                        if (audio.audioCacheService.contains(key)) {
                            CacheItem cacheItem = audio.audioCacheService.getItem(key);
                            // Example: with a cached entry, keep-cache on and audio.isCached
                            // false, the flag is cleared and changed becomes true.
                            if (cacheItem.isCached() && !(autoCacheOnPlayback && audio.isCached(key))) {
                                audio.audioCacheService.setCached(key, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getStatus();
                            // With auto download on, a QUEUED item starts downloading only if it
                            // is cacheable and its type is not live. Starting a download does not
                            // set changed.
                            if (autoHq && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLive()) {
                                    audio.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // A PLAYING or STREAMING status left on an item that is not the
                                // service's current item is reset to STOPPED.
                                if (!playlistMatch || !isCurrentItem) {
                                    audio.audioCacheService.setStatus(key, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        
                        // The current item then gets STREAMING, PLAYING or PAUSED from the
                        // service, even when it has no cache entry. changed becomes true whenever
                        // a status is set, even if it was already the same. If the service is
                        // neither playing nor paused, the status is left alone.
                        if (playlistMatch && isCurrentItem) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.audioCacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without the audio service, only cached flags are reconciled; statuses are not
                // touched.
                int total = audio.playlist.size();
                for (int i = 0; i < total && !isCancelled(); i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        if (audio.audioCacheService.contains(key)) {
                            CacheItem cacheItem = audio.audioCacheService.getItem(key);
                            if (cacheItem.isCached() && !(autoCacheOnPlayback && audio.isCached(key))) {
                                audio.audioCacheService.setCached(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() { }

    @Override
    protected final void onPostExecute(Object result) {
        boolean changed = (Boolean) result;
        // Results of a cancelled run are dropped; the adapter is notified only when a change was
        // made.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
