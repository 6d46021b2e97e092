/*
 * Runs a background pass over this activity's playlist that brings every cache entry in line with
 * the settings and with the bound audio service. Stale cached flags are cleared, queued entries
 * are downloaded when auto-download is on, PLAYING or STREAMING marks left on non-current items
 * drop to STOPPED, and the service's current item gets its live state. doInBackground returns
 * whether anything was written, and onPostExecute uses that on the UI thread to redraw the list.
 * The caller must set activity before execute; playlist, audioCacheService and audioService are
 * all read from it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Audio Cache Refresh Task
final class CacheRefreshTaskB2 extends AsyncTask<Void, Void, Boolean> {

    /**
     * Must be set before execute; no null check guards its use in doInBackground.
     */
    Audio158860 activity;

    @Override
    protected Boolean doInBackground(Void... params) {

        // Becomes true on any cache write, which is what triggers the adapter refresh; download
        // requests do not set it.
        boolean bUpdatedCache = false;

        if (activity.playlist != null && activity.audioCacheService != null) {

            // The two settings are read once, so every item in this pass sees the same values.
            boolean enableCache = AppSettings.isKeepCacheEnabled();
            boolean loadCache = AppSettings.isAutoDownloadEnabled();
            boolean inPlaylist = false;
            AudioItem playingItem;

            if (activity.audioService != null) {

                // inPlaylist holds only when the service is playing from this same playlist;
                // otherwise no item here can be matched as current.
                inPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());

                if (inPlaylist) {
                    playingItem = activity.audioService.getCurrentItem();
                } else {
                    // When the service holds another playlist, each item is compared against an
                    // empty item instead of the service's current item.
                    playingItem = AudioItem.empty();
                }

                int playlistCount = activity.playlist.size();

                // The cancel check runs before each item, so a cancel ends the pass early, but
                // writes already made are kept.
                for (int i = 0; i < playlistCount && !isCancelled(); i++) {

                    AudioItem item = activity.playlist.getItem(i);

                    if (item != null) {

                        String mediaId = item.getUri();
                        // pi is true for the item matching the service's current item and is used
                        // only together with inPlaylist.
                        boolean pi = item.isSameAs(playingItem);
                        boolean bCached = false;

                        if (activity.audioCacheService.contains(mediaId)) {

                            CacheItem cacheItem = activity.audioCacheService.getItem(mediaId);

                            // A stored cached flag survives only if caching is enabled and
                            // isCached returns true for this id; otherwise it is cleared.
                            if (cacheItem.isCached()) {

                                // The check goes through the static Audio158860.isCached with the
                                // activity passed in explicitly.
                                bCached = enableCache && Audio158860.isCached(activity, mediaId);

                                if (!bCached) {
                                    activity.audioCacheService.setCached(mediaId, false);
                                    bUpdatedCache = true;
                                }
                            }

                            CacheState status = cacheItem.getStatus();

                            // A queued entry gets a download only with auto-download on and a
                            // cacheable, non-live item; in every other case it stays QUEUED.
                            if (loadCache && status == CacheState.QUEUED) {

                                if (item.isCacheable() && !item.getType().isLive()) {
                                    activity.audioCacheService.download(item.getUri(), false, false);
                                }

                            } else if (status == CacheState.PLAYING || status == CacheState.STREAMING) {

                                // Any entry still marked PLAYING or STREAMING that is not the
                                // current item is set to STOPPED. For example, the track played
                                // before a skip is reset on the next pass.
                                if (!inPlaylist || !pi) {
                                    activity.audioCacheService.setStatus(mediaId, CacheState.STOPPED);
                                    bUpdatedCache = true;
                                }
                            }
                        }

                        // The live state is written only for the service's current item in this
                        // playlist; if the service is neither playing nor paused, that entry is
                        // left unchanged.
                        if (inPlaylist && pi) {

                            if (activity.audioService.isPlaying()) {

                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(mediaId, CacheState.STREAMING);
                                    bUpdatedCache = true;
                                } else {
                                    activity.audioCacheService.setStatus(mediaId, CacheState.PLAYING);
                                    bUpdatedCache = true;
                                }

                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(mediaId, CacheState.PAUSED);
                                bUpdatedCache = true;
                            }
                        }
                    }
                }

            } else {

                // With no audio service bound, nothing is treated as playing: only stored cached
                // flags are rechecked, and statuses and downloads are not touched.
                int playlistCount = activity.playlist.size();

                for (int i = 0; i < playlistCount && !isCancelled(); i++) {

                    AudioItem item = activity.playlist.getItem(i);

                    if (item != null) {

                        boolean bCached = false;
                        String mediaId = item.getUri();

                        if (activity.audioCacheService.contains(mediaId)) {

                            CacheItem cacheItem = activity.audioCacheService.getItem(mediaId);

                            if (cacheItem.isCached()) {

                                bCached = enableCache && Audio158860.isCached(activity, mediaId);

                                if (!bCached) {
                                    activity.audioCacheService.setCached(mediaId, false);
                                    bUpdatedCache = true;
                                }
                            }
                        }
                    }
                }
            }

        } else if (activity.playlist != null) {
            AudioCacheService service = activity.audioCacheService;
        }

        return new Boolean(bUpdatedCache);
    }

    @Override
    protected void onCancelled() {}

    @Override
    protected void onPostExecute(Boolean bUpdatedCache) {

        // After a cancel the list is not redrawn, even if entries were changed before the cancel.
        if (!isCancelled()) {

            if (bUpdatedCache) {

                // The adapter is cast to BaseAdapter so notifyDataSetChanged can make the rows
                // show the updated cache states.
                BaseAdapter playlistAdapter = (BaseAdapter)activity.getListAdapter();

                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
