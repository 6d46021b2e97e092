/*
 * Background pass that reconciles the cache service's entries with the settings and the player.
 * For each playlist item that has an entry, the cached flag may be dropped. A QUEUED entry may be
 * sent to download when auto-download is on. A PLAYING or STREAMING entry that is not the player's
 * current item becomes STOPPED. The current item then receives STREAMING, PLAYING or PAUSED from
 * the player. Without a player service, only the cached flag is reviewed. Any write sets the
 * returned flag, and onPostExecute then notifies the adapter.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Reconciles every playlist item's cache state with the current player status;
// returns whether anything changed so the list can be refreshed.
final class PlaylistCacheSyncTaskAlt extends AsyncTask {
    Audio158900 activity;

    protected final Object doInBackground(final Object[] params) {
        boolean dirty = false;
        // With no playlist or no cache service, nothing is touched and false is returned.
        if (activity.playlist != null && activity.audioCacheService != null) {
            final boolean keepCache = AppSettings.isKeepCacheEnabled();
            final boolean clearPending = AppSettings.isAutoDownloadEnabled();
            if (activity.audioService != null) {
                final boolean playingPl = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                // isPlaying is read only together with playingPl. So when the lists differ, the
                // comparison against AudioItem.empty() cannot change any branch.
                final AudioItem nowPlaying = playingPl ? activity.audioService.getCurrentItem() : AudioItem.empty();
                final int count = activity.playlist.size();
                // isCancelled is checked before each item, so items after a cancellation keep
                // their old state. Once cancelled, AsyncTask calls onCancelled instead of
                // onPostExecute, so nothing is redrawn.
                for (int index = 0; index < count && !isCancelled(); index++) {
                    final AudioItem item = activity.playlist.getItem(index);
                    if (item != null) {
                        final String key = item.getUri();
                        final boolean isPlaying = item.isSameAs(nowPlaying);
                        if (activity.audioCacheService.contains(key)) {
                            final CacheItem cacheItem = activity.audioCacheService.getItem(key);
                            if (cacheItem.isCached()) {
                                // Cached entries lose their cached flag unless keep-cache is
                                // enabled and isCachedFile returns true for the key.
                                if (!keepCache || !activity.isCachedFile(key)) {
                                    activity.audioCacheService.setCached(key, false);
                                    dirty = true;
                                }
                            }
                            final CacheState state = cacheItem.getStatus();
                            // Every QUEUED entry takes this branch when auto-download is on, so it
                            // is never stopped below. It is downloaded only if the item is
                            // cacheable and not live, and that path leaves dirty unchanged.
                            if (clearPending && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLive()) {
                                    activity.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING
                                    || state == CacheState.STREAMING)
                                    && (!playingPl || !isPlaying)) {
                                // Example: the list shows B as PLAYING, but the player has moved
                                // to C in the same list. playingPl is true and isPlaying is false
                                // for B, so B becomes STOPPED.
                                activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                dirty = true;
                            }
                        }
                        // The current item skips the stop above because both flags hold for it.
                        // Each setStatus here sets dirty even when the state was already the same.
                        // A player that is neither playing nor paused leaves the entry as it was.
                        if (playingPl && isPlaying) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    dirty = true;
                                } else {
                                    activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    dirty = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                                dirty = true;
                            }
                        }
                    }
                }
            } else {
                final int count = activity.playlist.size();
                // Without a player service, no status changes; only cached flags are dropped,
                // under the same keep-cache rule.
                for (int index = 0; index < count && !isCancelled(); index++) {
                    final AudioItem item = activity.playlist.getItem(index);
                    if (item != null) {
                        final String key = item.getUri();
                        if (activity.audioCacheService.contains(key)) {
                            if (activity.audioCacheService.getItem(key).isCached()) {
                                if (!keepCache || !activity.isCachedFile(key)) {
                                    activity.audioCacheService.setCached(key, false);
                                    dirty = true;
                                }
                            }
                        }
                    }
                }
            }
        } else if (activity.playlist != null) {
        }
        return new Boolean(dirty);
    }

    protected final void onCancelled() {}

    protected final void onPostExecute(final Object result) {
        final Boolean dirty = (Boolean) result;
        if (!isCancelled() && dirty) {
            final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
