/*
 * Runs on a background thread to bring the cache service's entries for each playlist track in line
 * with the settings and the audio service. For each cached track it clears the cached flag unless
 * that flag may be kept, starts queued downloads when auto-download is on, and resets stale
 * PLAYING or STREAMING marks to STOPPED. The service's current track then gets its live status.
 * The result says whether any entry changed, and the activity field must be set before execute.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    Audio158877 activity;

    CacheRefreshTask() {
        super();
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        boolean tc;
        int len;
        // Without a playlist or a cache service, nothing is touched and the result is false.
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            boolean pinPlaying = AppSettings.isKeepCacheEnabled();
            boolean progCache = AppSettings.isAutoDownloadEnabled();
            // With no audio service, only the cached-flag pass in the else branch runs, and no
            // status is changed.
            if (this.activity.audioService != null) {
                boolean isCurrentPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                // When the service plays another playlist, latestInfo is AudioItem.empty(), and
                // the isCurrentPlaylist checks below keep any track from being taken as current.
                AudioItem latestInfo = isCurrentPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                len = this.activity.playlist.size();
                tc = false;
                for (int i = 0; i < len && !super.isCancelled(); i++) {
                    AudioItem track = this.activity.playlist.getItem(i);
                    if (track != null) {
                        String trackId = track.getUri();
                        boolean isCurrentTrack = track.isSameAs(latestInfo);
                        if (this.activity.cacheService.contains(trackId)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(trackId);
                            // A pin is kept only when pin-playing is enabled and isCached reports
                            // the track. In every other case it is removed.
                            if (cacheItem.isCached() && !(pinPlaying && this.activity.isCached(trackId))) {
                                this.activity.cacheService.setCached(trackId, false);
                                tc = true;
                            }
                            CacheState status = cacheItem.getStatus();
                            // Queued entries get a download only with auto-download on and a
                            // cacheable, non-live track. Starting a download does not set tc, so
                            // it alone causes no list refresh.
                            if (progCache && status == CacheState.QUEUED) {
                                if (track.isCacheable() && !track.getType().isLive()) {
                                    this.activity.cacheService.download(track.getUri(), false, false);
                                }
                            } else if ((status == CacheState.PLAYING || status == CacheState.STREAMING)
                                    && (!isCurrentPlaylist || !isCurrentTrack)) {
                                // A PLAYING or STREAMING mark on any track other than the
                                // service's current one is stale. Example: after the service moves
                                // from track 2 to track 3, track 2 becomes STOPPED here and track
                                // 3 gets its status just below.
                                this.activity.cacheService.setStatus(trackId, CacheState.STOPPED);
                                tc = true;
                            }
                        }
                        // The current track is marked even without a cache entry: STREAMING or
                        // PLAYING by isStreaming when playing, PAUSED when paused, otherwise left
                        // unchanged.
                        if (isCurrentPlaylist && isCurrentTrack) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setStatus(trackId, CacheState.STREAMING);
                                    tc = true;
                                } else {
                                    this.activity.cacheService.setStatus(trackId, CacheState.PLAYING);
                                    tc = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setStatus(trackId, CacheState.PAUSED);
                                tc = true;
                            }
                        }
                    }
                }
            } else {
                len = this.activity.playlist.size();
                tc = false;
                for (int i = 0; i < len && !super.isCancelled(); i++) {
                    AudioItem track = this.activity.playlist.getItem(i);
                    if (track != null) {
                        String trackId = track.getUri();
                        if (this.activity.cacheService.contains(trackId)) {
                            if (this.activity.cacheService.getItem(trackId).isCached() && !(pinPlaying && this.activity.isCached(trackId))) {
                                this.activity.cacheService.setCached(trackId, false);
                                tc = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
            tc = false;
        }
        return new Boolean(tc);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        // Skipped after cancellation or when nothing changed, so the list is redrawn only for real
        // updates.
        if (!super.isCancelled() && bool.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
