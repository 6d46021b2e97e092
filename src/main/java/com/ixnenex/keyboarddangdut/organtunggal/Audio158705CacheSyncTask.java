/*
 * Runs in the background over the activity's playlist and brings each entry's cache record in line
 * with the player service. It clears cached flags unless keep-cache protects them, and starts
 * queued downloads when auto-download is on. It also sets playing, streaming, paused or stopped
 * status so that a playing or streaming status is kept only on the service's current item. It
 * reads playlist, cacheService and audioService from the shared Audio158705 instance on the worker
 * thread. The result says whether any record changed, and onPostExecute then refreshes the list
 * adapter on the UI thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio158705CacheSyncTask extends AsyncTask
{
    /**
     * The owning activity; every field this task reads lives on it, so it must be set before
     * execute is called.
     */
    Audio158705 audio;

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        // Becomes true as soon as any flag or status is written, and decides whether the list gets
        // refreshed.
        boolean changed;
        // Without a playlist or a cache service there is nothing to reconcile, and the result is
        // false.
        if ((this.audio.playlist != null) && (this.audio.cacheService != null))
        {
            // Both settings are read once, so the whole pass uses the same values even if they
            // change mid-run.
            boolean keepInUse = AppSettings.isKeepCacheEnabled();
            boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            if (this.audio.audioService != null)
            {
                // When the service holds a different playlist, currentItem is AudioItem.empty(),
                // and every later current-item branch also requires samePlaylist.
                boolean samePlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                AudioItem currentItem = samePlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.audio.playlist.size();
                changed = false;
                // isCancelled is checked on each step, so a cancelled sync stops partway through
                // and keeps the changes already written.
                for (int j = 0; (j < count) && (!isCancelled()); j++)
                {
                    AudioItem localAudioItem = this.audio.playlist.getItem(j);
                    // Null entries are skipped without touching the cache.
                    if (localAudioItem != null)
                    {
                        // The item's uri is the key for every cache call below.
                        String key = localAudioItem.getUri();
                        boolean isCurrent = localAudioItem.isSameAs(currentItem);
                        if (this.audio.cacheService.contains(key))
                        {
                            CacheItem localCacheItem = this.audio.cacheService.getItem(key);
                            // A cached flag is cleared unless keep-cache is on and
                            // Audio158705.isCached reports the key. For example, with keepInUse
                            // false every cached entry in the playlist is cleared.
                            if (localCacheItem.isCached() && !(keepInUse && Audio158705.isCached(this.audio, key)))
                            {
                                this.audio.cacheService.setCached(key, false);
                                changed = true;
                            }
                            CacheState localCacheState = localCacheItem.getStatus();
                            // Queued items are downloaded only when auto-download is on and the
                            // item is cacheable and not live; with auto-download off a queued item
                            // falls to the next check, which it fails.
                            if (autoDownload && (localCacheState == CacheState.QUEUED))
                            {
                                if (localAudioItem.isCacheable() && !localAudioItem.getType().isLive())
                                    this.audio.cacheService.download(localAudioItem.getUri(), false, false);
                            }
                            else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && (!samePlaylist || !isCurrent))
                            {
                                // For example, if the service is on another playlist, every
                                // PLAYING or STREAMING entry becomes STOPPED.
                                this.audio.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs whether or not the cache contained the key, so the current
                        // item's status is set directly from the service.
                        if (samePlaylist && isCurrent)
                        {
                            // Playing takes precedence over paused; if the service is neither, the
                            // current item's status is left as it was.
                            if (this.audio.audioService.isPlaying())
                            {
                                if (this.audio.audioService.isStreaming())
                                {
                                    this.audio.cacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                }
                                else
                                {
                                    this.audio.cacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (this.audio.audioService.isPaused())
                            {
                                this.audio.cacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // With no audio service only the cached flags are reconciled; no status is
                // touched.
                int count = this.audio.playlist.size();
                changed = false;
                for (int j = 0; (j < count) && (!isCancelled()); j++)
                {
                    AudioItem localAudioItem = this.audio.playlist.getItem(j);
                    if (localAudioItem != null)
                    {
                        String key = localAudioItem.getUri();
                        if (this.audio.cacheService.contains(key) && this.audio.cacheService.getItem(key).isCached() && !(keepInUse && Audio158705.isCached(this.audio, key)))
                        {
                            this.audio.cacheService.setCached(key, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        else
        {
            if (this.audio.playlist != null)
            {
                AudioCacheService localAudioCacheService = this.audio.cacheService;
            }
            // With no playlist or no cache service, no change is reported and the adapter is not
            // refreshed.
            changed = false;
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
        Boolean localBoolean = (Boolean)paramObject;
        // Runs on the UI thread; nothing happens if the task was cancelled or no record changed.
        if ((!isCancelled()) && (localBoolean.booleanValue()))
        {
            // The adapter may be absent, and then there is nothing to notify.
            paramObject = (BaseAdapter)this.audio.getListAdapter();
            if (paramObject != null)
                ((BaseAdapter)paramObject).notifyDataSetChanged();
        }
    }
}
