/*
 * Brings the cache service's per-item entries in line with the Audio158698 activity's playlist and
 * the audio service's playback, working in the background. doInBackground returns a Boolean that
 * says whether any cached flag or status was written. onPostExecute reads it on the UI thread and
 * refreshes the list adapter unless the task was cancelled. The activity field has no constructor,
 * so the caller must assign it before execute.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncTaskAlt2 extends AsyncTask
{
    Audio158698 activity;

    @Override
    protected final Object doInBackground(Object[] params)
    {
        boolean changed;
        // Without a playlist or a cache service there is nothing to sync, so the result is false.
        if(activity.playlist != null && activity.cacheService != null)
        {
            // Both settings are read once per run, so changing them mid-loop only affects the next
            // run.
            boolean pinningEnabled = AppSettings.isKeepCacheEnabled();
            boolean queueResetEnabled = AppSettings.isAutoDownloadEnabled();
            if(activity.audioService != null)
            {
                // The service's current item is used for matching only when it plays this same
                // playlist; otherwise every entry is compared with AudioItem.empty().
                boolean playingThisPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem audioitem;
                int i;
                int j;
                if(playingThisPlaylist)
                    audioitem = activity.audioService.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                i = activity.playlist.size();
                changed = false;
                j = 0;
                do
                {
                    // The size is read once before the loop, and a cancel stops it early with
                    // whatever changed holds so far.
                    if(j >= i || isCancelled())
                        break;
                    AudioItem entry = activity.playlist.getItem(j);
                    // Null entries are skipped without touching the cache.
                    if(entry != null)
                    {
                        String s = entry.getUri();
                        boolean current = entry.isSameAs(audioitem);
                        if(activity.cacheService.contains(s))
                        {
                            CacheItem cacheitem = activity.cacheService.getItem(s);
                            CacheState state;
                            // pinned items keep their cached flag while pinning is enabled
                            if(cacheitem.isCached() && !(pinningEnabled && activity.isCached(s)))
                            {
                                activity.cacheService.setCached(s, false);
                                changed = true;
                            }
                            state = cacheitem.getStatus();
                            // With auto download on, a QUEUED entry starts a download only if it
                            // is cacheable and not live. This branch leaves changed alone and
                            // skips the PLAYING or STREAMING reset below.
                            if(queueResetEnabled && state == CacheState.QUEUED)
                            {
                                if(entry.isCacheable() && !entry.getType().isLive())
                                    activity.cacheService.download(entry.getUri(), false, false);
                            } else
                            if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playingThisPlaylist || !current))
                            {
                                // Example: if the service moves from item 1 to item 2 of this
                                // playlist, item 1 is still marked PLAYING and becomes STOPPED
                                // here, while item 2 gets its new status below.
                                activity.cacheService.setStatus(s, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status comes from the service even when the cache has
                        // no entry for it. The status is STREAMING or PLAYING while playing and
                        // PAUSED while paused; otherwise it is left unchanged.
                        if(playingThisPlaylist && current)
                        {
                            if(activity.audioService.isPlaying())
                                if(activity.audioService.isStreaming())
                                {
                                    activity.cacheService.setStatus(s, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    activity.cacheService.setStatus(s, CacheState.PLAYING);
                                    changed = true;
                                }
                            else
                            if(activity.audioService.isPaused())
                            {
                                activity.cacheService.setStatus(s, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    j++;
                } while(true);
            } else
            {
                // With no audio service, only cached flags are cleared, and playback statuses stay
                // as they are.
                int k = activity.playlist.size();
                changed = false;
                int l = 0;
                do
                {
                    if(l >= k || isCancelled())
                        break;
                    AudioItem entry = activity.playlist.getItem(l);
                    if(entry != null)
                    {
                        String id = entry.getUri();
                        if(activity.cacheService.contains(id) && activity.cacheService.getItem(id).isCached() && !(pinningEnabled && activity.isCached(id)))
                        {
                            activity.cacheService.setCached(id, false);
                            changed = true;
                        }
                    }
                    l++;
                } while(true);
            }
        } else
        {
            if(activity.playlist != null)
            {
                AudioCacheService audiocacheservice = activity.cacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }

    /**
     * A cancelled task gets onCancelled instead of onPostExecute, and there is nothing to undo
     * here.
     */
    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        // A task cancelled after its background work finished does not refresh the list.
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
