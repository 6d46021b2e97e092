/*
 * Runs in the background to walk the Audio158686 playlist and correct each entry in
 * AudioCacheService. It clears cached marks, starts queued downloads, and sets the status of the
 * item the service is on. doInBackground returns whether any entry changed. onPostExecute then
 * refreshes the list adapter, but only when the task was not cancelled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entry states in line with the playlist and the track the service is on.
final class CacheRefreshTask4 extends AsyncTask {

    /**
     * The result is true once any setCached or setStatus call is made. With no playlist or no
     * cache service, it returns false and changes nothing.
     */
    protected final Object doInBackground(Object aobj[]) {
        boolean flag1;
        if (activity.playlist != null && activity.audioCacheService != null)
        {
            // Both settings are read once per run, so a change made during the loop applies from
            // the next run.
            boolean flag2 = AppSettings.isKeepCacheEnabled();
            boolean flag3 = AppSettings.isAutoDownloadEnabled();
            if (activity.audioService != null)
            {
                // flag4 is true when the activity's playlist matches the service's. Otherwise
                // audioitem1 is AudioItem.empty() instead of the service's current item.
                boolean flag4 = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem audioitem1;
                if (flag4)
                    audioitem1 = activity.audioService.getCurrentItem();
                else
                    audioitem1 = AudioItem.empty();
                // Example: the playlist has three items, the service is streaming item 1, and item
                // 0 is marked PLAYING. Item 0 is set to STOPPED, item 1 to STREAMING, and the
                // result is true.
                int i = activity.playlist.size();
                flag1 = false;
                // isCancelled is checked before each item, so a cancelled task stops early with
                // the changes made so far.
                for (int k = 0; k < i && !isCancelled(); k++)
                {
                    AudioItem audioitem2 = activity.playlist.getItem(k);
                    if (audioitem2 != null)
                    {
                        String s = audioitem2.getUri();
                        boolean flag5 = audioitem2.isSameAs(audioitem1);
                        if (activity.audioCacheService.contains(s))
                        {
                            CacheItem cacheitem = activity.audioCacheService.getItem(s);
                            // A cached entry is unmarked when caching is disabled, or when
                            // Audio158686.isCached returns false for its url.
                            if (cacheitem.isCached() && (!flag2 || !Audio158686.isCached(activity, s)))
                            {
                                activity.audioCacheService.setCached(s, false);
                                flag1 = true;
                            }
                            CacheState cacheitemstate = cacheitem.getStatus();
                            // With auto download on, a QUEUED entry downloads only if its item is
                            // cacheable and not live. The download is not counted in flag1. With
                            // auto download off, a QUEUED entry reaches the next test, which never
                            // matches QUEUED.
                            if (flag3 && cacheitemstate == CacheState.QUEUED)
                            {
                                if (audioitem2.isCacheable() && !audioitem2.getType().isLive())
                                    activity.audioCacheService.download(audioitem2.getUri(), false, false);
                            } else
                            if ((cacheitemstate == CacheState.PLAYING || cacheitemstate == CacheState.STREAMING) && (!flag4 || !flag5))
                            {
                                // A PLAYING or STREAMING entry becomes STOPPED unless it is the
                                // service's current item in a matching playlist.
                                activity.audioCacheService.setStatus(s, CacheState.STOPPED);
                                flag1 = true;
                            }
                        }
                        // The current item's status follows the service: STREAMING or PLAYING
                        // while playing, PAUSED while paused, and unchanged otherwise. setStatus
                        // is called here whether or not contains found the url.
                        if (flag4 && flag5)
                        {
                            if (activity.audioService.isPlaying())
                            {
                                if (activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.STREAMING);
                                    flag1 = true;
                                } else
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.PLAYING);
                                    flag1 = true;
                                }
                            } else
                            if (activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setStatus(s, CacheState.PAUSED);
                                flag1 = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without a playback service, only cached marks are cleared; no status is touched.
                int j = activity.playlist.size();
                flag1 = false;
                for (int k = 0; k < j && !isCancelled(); k++)
                {
                    AudioItem audioitem3 = activity.playlist.getItem(k);
                    if (audioitem3 != null)
                    {
                        String s1 = audioitem3.getUri();
                        if (activity.audioCacheService.contains(s1) && activity.audioCacheService.getItem(s1).isCached() && (!flag2 || !Audio158686.isCached(activity, s1)))
                        {
                            activity.audioCacheService.setCached(s1, false);
                            flag1 = true;
                        }
                    }
                }
            }
        } else
        {
            if (activity.playlist != null)
            {
                AudioCacheService audiocacheservice = activity.audioCacheService;
            }
            flag1 = false;
        }
        return new Boolean(flag1);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // A cancelled task skips notifyDataSetChanged even when entries changed, so the list can
        // show old states until it is next notified.
        if (!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    /**
     * No constructor assigns activity. It must be set before the task runs, because doInBackground
     * dereferences it at once.
     */
    Audio158686 activity;
}
