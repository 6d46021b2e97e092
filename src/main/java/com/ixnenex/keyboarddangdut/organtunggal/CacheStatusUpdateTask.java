/*
 * Runs in the background to bring the per-item cache states in audio.cacheService in line with the
 * playlist and the playback service. It then refreshes the list adapter on the UI thread if
 * anything changed. doInBackground returns a Boolean change flag, and onPostExecute reads it.
 * Without an audioService the task only clears cached flags. With one it also starts queued
 * downloads, stops stale PLAYING or STREAMING states and marks the current item from the service's
 * state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusUpdateTask extends AsyncTask {

    /**
     * Read without a null check in doInBackground, so it must be assigned before the task runs.
     */
    Audio158894 audio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;

        // A cancelled task never touches the adapter, even if it had already made changes.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        boolean changed = false;

        // With no playlist or no cache service there is nothing to reconcile, and the task reports
        // no change.
        if (audio.playlist == null || audio.cacheService == null) {
            return new Boolean(changed);
        }

        boolean protectFiles = AppSettings.isKeepCacheEnabled();
        boolean autoDownload = AppSettings.isAutoDownloadEnabled();

        if (audio.audioService == null) {
            int size = audio.playlist.size();

            for (int index = 0; index < size && !isCancelled(); index++) {
                AudioItem item = audio.playlist.getItem(index);

                if (item != null) {
                    String itemId = item.getUri();

                    if (audio.cacheService.contains(itemId)) {
                        CacheItem cacheItem = audio.cacheService.getItem(itemId);
                        if (cacheItem.isCached()) {
                            // A cached item keeps its flag only when keep-cache is on and
                            // audio.isCached confirms it. Otherwise the flag is cleared and the
                            // pass counts a change.
                            boolean isProtected = protectFiles && audio.isCached(itemId);

                            if (!isProtected) {
                                audio.cacheService.setCached(itemId, false);
                                changed = true;
                            }
                        }
                    }
                }
            }

            return new Boolean(changed);
        }

        // The service's current item is used only when the service plays the same playlist.
        // Otherwise items are compared against AudioItem.empty().
        boolean isSamePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
        AudioItem currentItem = isSamePlaylist
                ? audio.audioService.getCurrentItem()
                : AudioItem.empty();

        int size = audio.playlist.size();

        // Cancellation is checked before each item, so a cancelled task stops partway through and
        // keeps the changes already made.
        for (int index = 0; index < size && !isCancelled(); index++) {
            AudioItem item = audio.playlist.getItem(index);

            if (item == null) {
                continue;
            }

            String itemId = item.getUri();
            boolean itemMatchesCurrent = item.isSameAs(currentItem);

            if (audio.cacheService.contains(itemId)) {
                CacheItem cacheItem = audio.cacheService.getItem(itemId);
                if (cacheItem.isCached()) {
                    boolean isProtected = protectFiles && audio.isCached(itemId);

                    if (!isProtected) {
                        audio.cacheService.setCached(itemId, false);
                        changed = true;
                    }
                }

                CacheState state = cacheItem.getStatus();

                // Queued items are downloaded only when auto-download is on, and only if the item
                // is cacheable and its type is not live.
                if (autoDownload && state == CacheState.QUEUED) {
                    if (item.isCacheable() && !item.getType().isLive()) {
                        audio.cacheService.download(item.getUri(), false, false);
                    }
                } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                    // A PLAYING or STREAMING state left on any item other than the service's
                    // current one is reset to STOPPED.
                    if (!isSamePlaylist || !itemMatchesCurrent) {
                        audio.cacheService.setStatus(itemId, CacheState.STOPPED);
                        changed = true;
                    }
                }
            }

            // The current item's status is then taken from the service, replacing any status set
            // above. For example, playing while streaming gives STREAMING and paused gives PAUSED.
            // If the service is neither playing nor paused, the status is left as it is.
            if (isSamePlaylist && itemMatchesCurrent) {
                if (audio.audioService.isPlaying()) {
                    CacheState newState = audio.audioService.isStreaming()
                            ? CacheState.STREAMING
                            : CacheState.PLAYING;
                    audio.cacheService.setStatus(itemId, newState);
                    changed = true;
                } else if (audio.audioService.isPaused()) {
                    audio.cacheService.setStatus(itemId, CacheState.PAUSED);
                    changed = true;
                }
            }
        }

        return new Boolean(changed);
    }
}
