/*
 * Runs on a background thread to reconcile the cache service's per-item records with the
 * Audio158901 playlist and playback state. Back on the UI thread, it redraws the list if anything
 * changed. For each entry the cache knows, it clears cached flags that no longer hold, starts
 * queued downloads when auto-download is on, sets stale playing or streaming entries to stopped,
 * and gives the service's current item its live state. Without a playback service, only the cached
 * flags are checked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
    /**
     * Assigned by the caller rather than a constructor. It must be set before execute, because
     * doInBackground dereferences it with no null check.
     */
    Audio158901 audio;

    // Brings the cache state of every playlist entry up to date; returns whether anything changed.
    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // Without a playlist or a cache service nothing is examined, and the result is false.
        if(audio.playlist != null && audio.audioCacheService != null)
        {
            boolean keepCache = AppSettings.isKeepCacheEnabled();
            boolean cacheWhileOnline = AppSettings.isAutoDownloadEnabled();
            if(audio.audioService != null)
            {
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem currentItem;
                int count;
                int index;
                CacheState state = null;
                // An item counts as current only when the service is playing this same playlist.
                // Otherwise AudioItem.empty() is compared, so isCurrent is false for every entry.
                if(samePlaylist)
                    currentItem = audio.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                count = audio.playlist.size();
                changed = false;
                index = 0;
                // isCancelled is checked before each entry, so a cancel stops the loop between
                // items. Changes already made to the cache service stay.
                while(index < count && !isCancelled()) 
                {
                    AudioItem item = audio.playlist.getItem(index);
                    // Null entries are skipped and change nothing.
                    if(item != null)
                    {
                        String id = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        boolean inCurrentPlaylist;
                        if(audio.audioCacheService.contains(id))
                        {
                            CacheItem cacheItem = audio.audioCacheService.getItem(id);
                            boolean stillCached;
                            // With keepCache off, every cached entry is cleared. With it on, only
                            // entries that isCachedFile rejects are cleared. For example, keepCache
                            // false gives stillCached false, so setCached(id, false) runs.
                            if(cacheItem.isCached())
                            {
                                stillCached = false;
                                if(keepCache)
                                    stillCached = audio.isCachedFile(id);
                                if(!stillCached)
                                {
                                    audio.audioCacheService.setCached(id, false);
                                    changed = true;
                                }
                            }
                            state = cacheItem.getStatus();
                            // A QUEUED entry is downloaded only when auto-download is on and the
                            // item is cacheable and not live. The else branch handles every other
                            // state, and also QUEUED when auto-download is off.
                            if(cacheWhileOnline && state == CacheState.QUEUED)
                            {
                                if(item.isCacheable() && !item.getType().isLive())
                                    audio.audioCacheService.download(item.getUri(), false, false);
                            } else
                            {
                                boolean active;
                                if(state == CacheState.PLAYING || state == CacheState.STREAMING)
                                    active = true;
                                else
                                    active = false;
                                // A PLAYING or STREAMING entry becomes STOPPED unless it is the
                                // current item of the playlist the service plays. Example: the
                                // service is on another playlist, so samePlaylist is false,
                                // notCurrent is true, and the entry is stopped.
                                if(active)
                                {
                                    boolean notCurrent;
                                    if(!samePlaylist || !isCurrent)
                                        notCurrent = true;
                                    else
                                        notCurrent = false;
                                    if(notCurrent)
                                    {
                                        audio.audioCacheService.setStatus(id, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                        }
                        inCurrentPlaylist = samePlaylist;
                        // The current item then gets its live state: STREAMING or PLAYING while
                        // playing, PAUSED when paused, and no change otherwise. This also runs for
                        // ids the cache service does not contain.
                        if(inCurrentPlaylist && isCurrent)
                            if(audio.audioService.isPlaying())
                            {
                                if(audio.audioService.isStreaming())
                                {
                                    audio.audioCacheService.setStatus(id, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    audio.audioCacheService.setStatus(id, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(audio.audioService.isPaused())
                            {
                                audio.audioCacheService.setStatus(id, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                    index++;
                }
            } else
            {
                // With no playback service, only the cached-flag check runs, using the same
                // keepCache rule.
                int count = audio.playlist.size();
                changed = false;
                for(int index = 0; index < count && !isCancelled(); index++)
                {
                    AudioItem item = audio.playlist.getItem(index);
                    if(item != null)
                    {
                        String id = item.getUri();
                        if(audio.audioCacheService.contains(id))
                        {
                            CacheItem cacheItem = audio.audioCacheService.getItem(id);
                            if(cacheItem.isCached())
                            {
                                boolean stillCached = false;
                                if(keepCache)
                                    stillCached = audio.isCachedFile(id);
                                if(!stillCached)
                                {
                                    audio.audioCacheService.setCached(id, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }

            }
        } else
        {
            if(audio.playlist != null)
            {
                AudioCacheService audiocacheservice = audio.audioCacheService;
            }
            changed = false;
        }
        // Boxed so onPostExecute can read the result as a Boolean.
        return new Boolean(changed);
    }

    /**
     * No cleanup is needed, because the loop already stops at its next isCancelled check.
     */
    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        // The list is redrawn only when a task that was not cancelled reports a change.
        if(!isCancelled() && result.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
