/*
 * Reconciles the cache-service records of the activity's playlist items with the current settings
 * and playback state on a background thread, then refreshes the activity's list on the UI thread.
 * doInBackground reads the activity's playlist, audioCacheService and audioService fields. It
 * clears cached flags that should not be kept, starts downloads for queued items, and moves status
 * between PLAYING, STREAMING, PAUSED and STOPPED. It returns whether any record changed.
 * onPostExecute notifies the list adapter only for a true result from a task that was not
 * cancelled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio158769CacheRefreshTask extends AsyncTask {
   /**
    * Activity whose fields are read and updated; it must be assigned before execute, because
    * doInBackground dereferences it without a null check.
    */
   Audio158769 activity;

   @Override
   protected final void onCancelled() {
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      boolean changed;
      // Without a playlist or a cache service there is nothing to reconcile, so the result is
      // false and the list is not redrawn.
      if(this.activity.playlist != null && this.activity.audioCacheService != null) {
         boolean keepCache = AppSettings.isKeepCacheEnabled();
         boolean queueEnabled = AppSettings.isAutoDownloadEnabled();
         if(this.activity.audioService != null) {
            // The service's current item is only consulted when both sides hold the same playlist;
            // otherwise each item is compared against AudioItem.empty().
            boolean samePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
            AudioItem currentItem;
            if(samePlaylist) {
               currentItem = this.activity.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            int count = this.activity.playlist.size();
            changed = false;

            // Checking isCancelled in the loop condition lets cancel() stop the scan between
            // items; records already changed stay changed in the cache service.
            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String id = item.getUri();
                  boolean isCurrent = item.isSameAs(currentItem);
                  if(this.activity.audioCacheService.contains(id)) {
                     CacheItem cacheItem = this.activity.audioCacheService.getItem(id);
                     // a cached copy is only kept when keeping is enabled and its cached file still exists
                     if(cacheItem.isCached() && !(keepCache && this.activity.isCached(id))) {
                        this.activity.audioCacheService.setCached(id, false);
                        changed = true;
                     }

                     CacheState state = cacheItem.getStatus();
                     // A queued item is downloaded only when auto-download is on and the item is
                     // cacheable and not live; starting a download does not set changed. With
                     // auto-download off, a QUEUED item fails the else test too and is left as is.
                     if(queueEnabled && state == CacheState.QUEUED) {
                        if(item.isCacheable() && !item.getType().isLive()) {
                           this.activity.audioCacheService.download(item.getUri(), false, false);
                        }
                     } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                        this.activity.audioCacheService.setStatus(id, CacheState.STOPPED);
                        changed = true;
                     }
                  }

                  // This block runs whether or not the cache service held a record for the item;
                  // when the service is neither playing nor paused, the status is left untouched.
                  if(samePlaylist && isCurrent) {
                     if(this.activity.audioService.isPlaying()) {
                        if(this.activity.audioService.isStreaming()) {
                           this.activity.audioCacheService.setStatus(id, CacheState.STREAMING);
                           changed = true;
                        } else {
                           this.activity.audioCacheService.setStatus(id, CacheState.PLAYING);
                           changed = true;
                        }
                     } else if(this.activity.audioService.isPaused()) {
                        this.activity.audioCacheService.setStatus(id, CacheState.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         } else {
            // Without a bound audio service only the cached flags are reconciled; no playback
            // status is written.
            int count = this.activity.playlist.size();
            changed = false;

            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String id = item.getUri();
                  if(this.activity.audioCacheService.contains(id) && this.activity.audioCacheService.getItem(id).isCached() && !(keepCache && this.activity.isCached(id))) {
                     this.activity.audioCacheService.setCached(id, false);
                     changed = true;
                  }
               }
            }
         }
      } else {
         if(this.activity.playlist != null) {
            AudioCacheService cacheService = this.activity.audioCacheService;
         }

         changed = false;
      }

      // The boxed flag is what AsyncTask hands to onPostExecute.
      return new Boolean(changed);
   }

   @Override
   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      // The adapter is only refreshed when at least one record changed, which avoids redrawing the
      // list after a scan that altered nothing.
      if(!this.isCancelled() && changed.booleanValue()) {
         BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
         if(adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }
}
