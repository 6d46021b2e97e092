/*
 * Runs off the main thread to bring each playlist item's cache record in line with the settings
 * and with the audio service's playback. For every item the cache service knows, it clears the
 * cached flag where caching is off or the file is gone, starts queued downloads, and stops items
 * still marked as playing that aren't current; then it marks the current item as streaming,
 * playing or paused. The background pass returns whether any record changed, and onPostExecute
 * uses that to refresh the list only when something did.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

    // ---------------------------------------------------------------------------
    // Audio158869CacheSyncTask - Sync cache item states with playback
    // ---------------------------------------------------------------------------

    final class Audio158869CacheSyncTask extends AsyncTask<Object, Object, Object> {
        /**
         * Must be set before execute: doInBackground and onPostExecute both dereference it without
         * a null check.
         */
        Audio158869 activity;

        @Override
        protected Object doInBackground(Object... params) {
            // Set to true whenever any cache record is changed; it becomes the task's result.
            boolean playingCacheable = false;
            // With no playlist or no cache service the pass changes nothing and returns false.
            if (activity.playlist != null && activity.audioCacheService != null) {
                boolean cacheEnabled = AppSettings.isKeepCacheEnabled();
                boolean autoDownload = AppSettings.isAutoDownloadEnabled();

                // Without an audio service only the cached-flag check runs, in the else branch
                // below; statuses are left alone.
                if (activity.audioService != null) {
                    boolean thisPlaylistPlaying = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                    // The service's current item is used only if this playlist is the one playing;
                    // otherwise AudioItem.empty() is what each item is compared against.
                    AudioItem currentItem = (thisPlaylistPlaying) ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int size = activity.playlist.size();
                    // Checking isCancelled on each step lets a cancelled task stop partway through
                    // the playlist.
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem audioItem = activity.playlist.getItem(i);
                        if (audioItem != null) {
                            String id = audioItem.getUri();
                            boolean currentlyPlayingItem = audioItem.isSameAs(currentItem);

                            if (activity.audioCacheService.contains(id)) {
                                CacheItem item = activity.audioCacheService.getItem(id);
                                // A cached item is uncached unless caching is enabled and its file
                                // is still in the cache. For example, with caching off even cached
                                // files are uncached.
                                if (item.isCached() && (!cacheEnabled || !activity.isCached(id))) {
                                    activity.audioCacheService.setCached(id, false);
                                    playingCacheable = true;
                                }

                                // Queue pending downloads, or stop items marked as playing that shouldn't be
                                CacheState status = item.getStatus();
                                // Queued items start downloading only with autoDownload on, a
                                // download needed, and non-empty cache info.
                                if (autoDownload && status == CacheState.QUEUED) {
                                    if (audioItem.isCacheable() && !audioItem.getType().isLive()) {
                                        activity.audioCacheService.download(audioItem.getUri(),
                                                false,
                                                false);
                                    }
                                } else if (status == CacheState.PLAYING || status == CacheState.STREAMING) {
                                    // For example, after this playlist switches tracks, the old
                                    // track's PLAYING record is set to STOPPED here because it is
                                    // no longer current.
                                    if (!thisPlaylistPlaying || !currentlyPlayingItem) {
                                        activity.audioCacheService.setStatus(id, CacheState.STOPPED);
                                        playingCacheable = true;
                                    }
                                }
                            }

                            // Runs whether or not the cache service knew the id, and after the
                            // stop step, so the current item's status is the last one set. If the
                            // service is neither playing nor paused, the status is left as it is.
                            if (thisPlaylistPlaying && currentlyPlayingItem) {
                                // Check for playback state
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(id, CacheState.STREAMING);
                                        playingCacheable = true;
                                    } else {
                                        activity.audioCacheService.setStatus(id, CacheState.PLAYING);
                                        playingCacheable = true;
                                    }
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setStatus(id, CacheState.PAUSED);
                                    playingCacheable = true;
                                }
                            }
                        }
                    }
                } else {
                    // The same cached-flag check as above; with no audio service there is no
                    // playback to compare statuses with.
                    int size = activity.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem audioItem = activity.playlist.getItem(i);
                        if (audioItem != null) {
                            String id = audioItem.getUri();
                            if (activity.audioCacheService.contains(id)) {
                                CacheItem item = activity.audioCacheService.getItem(id);
                                if (item.isCached() && (!cacheEnabled || !activity.isCached(id))) {
                                    activity.audioCacheService.setCached(id, false);
                                    playingCacheable = true;
                                }
                            }
                        }
                    }
                }
            }
            // Boxed so the Object result type can carry it to onPostExecute.
            return new Boolean(playingCacheable);
        }

        /**
         * Runs on the main thread with the background result.
         */
        @Override
        protected void onPostExecute(Object result) {
            Boolean boolResult = (Boolean) result;
            // Only a true result from a task that was not cancelled leads to a list refresh.
            if (!isCancelled()) {
                if (boolResult) {
                    // Cast to BaseAdapter to reach notifyDataSetChanged; a null adapter is
                    // skipped.
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Nothing to do
        }
    }
