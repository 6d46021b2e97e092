/*
 * Background pass over the shown playlist that compares each track's cache entry with the settings
 * and, when it is bound, the audio service. It clears stale cached flags, starts downloads for
 * queued tracks, resets leftover PLAYING or STREAMING marks to STOPPED and writes the live state
 * of the player's current track. All changes go through cacheService on a worker thread. The
 * Boolean result reaches onPostExecute on the main thread, which redraws the list only when
 * something changed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache states of the playlist's tracks in line with the player;
 * the result tells whether the list needs to be redrawn.
 */
final class TrackInfoLoader extends AsyncTask
{
    /**
     * Must be set before execute(); doInBackground reads it without a null check.
     */
    Audio158874 activity;

    @Override
    protected final Object doInBackground(Object args[])
    {
        // Set whenever any cached flag or state is changed; onPostExecute redraws the list only
        // when it is true.
        boolean result = false;
        // Without a playlist or a bound cache service there is nothing to reconcile, and the task
        // returns false.
        if(activity.playlist != null && activity.cacheService != null)
        {
            // Both settings are read once per run, so a change made during the loop takes effect
            // only on the next run.
            boolean bUsesCaching = AppSettings.isKeepCacheEnabled();
            boolean bUsesQueue = AppSettings.isAutoDownloadEnabled();
            // The branch is chosen once per run by whether the audio service is bound.
            if(activity.audioService != null)
            {
                // Player state applies only when the shown playlist is the player's current one;
                // otherwise the tracks are compared against AudioItem.empty().
                boolean isSyncToPlayer = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem playingItem = isSyncToPlayer ? activity.audioService.getCurrentItem() : AudioItem.empty();
                // The size is read once and items are fetched by index; a null entry is skipped.
                int numTracks = activity.playlist.size();
                // isCancelled() is checked on every pass, so a cancel stops the loop part-way;
                // changes already made are kept.
                for(int i = 0; i < numTracks && !isCancelled(); i++)
                {
                    AudioItem track = activity.playlist.getItem(i);
                    if(track == null)
                        continue;
                    String strSource = track.getUri();
                    // Worked out before any status change, because both the STOPPED reset and the
                    // live-state write below depend on it.
                    boolean isPlayerTrack = track.isSameAs(playingItem);
                    if(activity.cacheService.contains(strSource))
                    {
                        // getItem is reached only after contains returned true for the same URI.
                        CacheItem cacheItem = activity.cacheService.getItem(strSource);
                        // Only entries already marked cached can be cleared here; an uncached
                        // entry is never set to cached.
                        if(cacheItem.isCached())
                        {
                            // With caching off, every cached flag is cleared; with it on, only
                            // flags of tracks whose file is gone are cleared.
                            boolean isTrackCached = bUsesCaching && activity.isCached(strSource);
                            // For example, with caching off and the entry marked cached,
                            // isTrackCached is false, so setCached(uri, false) runs and result
                            // becomes true.
                            if(!isTrackCached)
                            {
                                activity.cacheService.setCached(strSource, false);
                                result = true;
                            }
                        }
                        // Status is read from the same cacheItem fetched above.
                        CacheState cacheState = cacheItem.getStatus();
                        // A queued track starts downloading only when queueing is on, the track is
                        // downloadable, and its file is not on disk yet.
                        if(bUsesQueue && cacheState == CacheState.QUEUED)
                        {
                            // Live or non-cacheable tracks stay QUEUED and no download is started
                            // for them.
                            if(track.isCacheable() && !track.getType().isLive())
                                activity.cacheService.download(track.getUri(), false, false);
                        } else
                        if(cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                        {
                            // A PLAYING or STREAMING mark left on a track the player is not on is
                            // reset to STOPPED.
                            if(!isSyncToPlayer || !isPlayerTrack)
                            {
                                // For example, when the shown playlist differs from the player's,
                                // isSyncToPlayer is false, so every PLAYING or STREAMING entry in
                                // it becomes STOPPED.
                                activity.cacheService.setStatus(strSource, CacheState.STOPPED);
                                result = true;
                            }
                        }
                    }
                    // Runs after the STOPPED reset, so the player's track gets its live state in
                    // the same pass. A stopped player writes no state.
                    if(isSyncToPlayer && isPlayerTrack)
                        if(activity.audioService.isPlaying())
                        {
                            // Streaming is checked first, so a playing stream is marked STREAMING
                            // rather than PLAYING.
                            if(activity.audioService.isStreaming())
                            {
                                activity.cacheService.setStatus(strSource, CacheState.STREAMING);
                                result = true;
                            } else
                            {
                                activity.cacheService.setStatus(strSource, CacheState.PLAYING);
                                result = true;
                            }
                        } else
                        if(activity.audioService.isPaused())
                        {
                            // The paused player's track becomes PAUSED. result is set even when
                            // the entry already held that state, so a playing or paused current
                            // track always leads to a redraw.
                            activity.cacheService.setStatus(strSource, CacheState.PAUSED);
                            result = true;
                        }
                }

            } else
            {
                // Without the audio service, only cached flags are reconciled and play states are
                // left alone.
                int nTracks = activity.playlist.size();
                // Same cancellation check as in the loop above.
                for(int i = 0; i < nTracks && !isCancelled(); i++)
                {
                    AudioItem track = activity.playlist.getItem(i);
                    if(track == null)
                        continue;
                    String strId = track.getUri();
                    if(activity.cacheService.contains(strId))
                    {
                        CacheItem cacheItem = activity.cacheService.getItem(strId);
                        if(cacheItem.isCached())
                        {
                            boolean isTrackCached = bUsesCaching && activity.isCached(strId);
                            if(!isTrackCached)
                            {
                                activity.cacheService.setCached(strId, false);
                                result = true;
                            }
                        }
                    }
                }

            }
        }
        // Boxed because the raw AsyncTask returns Object; onPostExecute casts it back to Boolean.
        return Boolean.valueOf(result);
    }

    /**
     * Runs on the main thread; result is never null here, because doInBackground always returns a
     * Boolean.
     */
    @Override
    protected final void onPostExecute(Object result)
    {
        // The list is redrawn only by a run that was not cancelled and that changed something.
        if(!isCancelled() && ((Boolean)result).booleanValue())
        {
            // The adapter may not be set yet; a null adapter skips the redraw.
            BaseAdapter adapt = (BaseAdapter)activity.getListAdapter();
            if(adapt != null)
                adapt.notifyDataSetChanged();
        }
    }
}
