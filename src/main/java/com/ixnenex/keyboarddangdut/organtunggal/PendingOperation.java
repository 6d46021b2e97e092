/*
 * Walks every playlist entry and reconciles its cache entry with the player. It clears completed
 * entries not marked to keep, queues downloads when auto-download is on, stops playing or
 * streaming entries that are not current, and stamps the current item's status from the audio
 * service. Without a bound service only the clearing runs. The Boolean from doInBackground says
 * whether anything changed, and onPostExecute, on the UI thread, redraws the list. The player
 * field is read without a null check, so it must be set before execute().
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass over the playlist that prunes finished cache entries and syncs each entry's
 * state with the player. Returns true when anything changed, so the list gets redrawn.
 */
final class PendingOperation extends AsyncTask {

  //@.{ Initialization

  Audio158682 player;

  //@.}


  //@.{ Interface Implementation

  protected final Object doInBackground(
      final Object[] params) {

    boolean updated = false;

    // nothing to refresh without playlist and cache service
    if (player.playlist == null
        || player.cacheService == null) {
      // Returns false, so onPostExecute redraws nothing.
      return Boolean.valueOf(updated);
    }

    // Both settings are read once, so the whole pass uses the same values.
    boolean keepCached = AppSettings.isKeepCacheEnabled();
    boolean autoDownload = AppSettings.isAutoDownloadEnabled();

    if (player.audioService != null) {
      // The current item only counts when the service plays this same playlist. Otherwise the
      // empty item is used for comparison.
      boolean playingPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
      AudioItem nowPlaying = playingPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();

      // The size is read once for the loop bound; the null check on each item skips empty slots.
      int len = player.playlist.size();
      for (int i = 0; i < len; ++i) {

        // Checked per item so a cancelled task stops early and returns the changes already made.
        if (isCancelled()) {
          return Boolean.valueOf(updated);
        }

        AudioItem item = player.playlist.getItem(i);
        if (item != null) {
          String id = item.getUri();
          // Computed for every item, but only used together with playingPlaylist below.
          boolean isCurrentItem = item.isSameAs(nowPlaying);

          if (player.cacheService.contains(id)) {
            // remove completed cache entries that aren't kept
            CacheItem cacheItem = player.cacheService.getItem(id);

            // Example: with keepCached on and isCached(id) true the entry stays; if either is
            // false, its cached flag is cleared and the pass counts as updated.
            if (cacheItem.isCached()) {
              // A completed entry is removed unless keep-cached is on and this id is marked to be
              // kept.
              boolean keepNext = keepCached && player.isCached(id);
              if (!keepNext) {
                player.cacheService.setCached(id, false);
                updated = true;
              }
            }

            CacheState cacheState = cacheItem.getStatus();

            // Only QUEUED entries are started, and only with auto-download on; non-cacheable and
            // live items are left queued.
            if (autoDownload && cacheState == CacheState.QUEUED) {
              // queue streamable items that aren't downloaded yet
              if (item.isCacheable() && !item.getType().isLive()) {
                // This call does not set updated, so a download started here does not by itself
                // trigger a redraw.
                player.cacheService.download(item.getUri(), false, false);
              }
            } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
              // stop entries that are no longer the current item
              boolean stopCacheItem = !playingPlaylist || !isCurrentItem;
              // When the service plays another playlist, playingPlaylist is false, so every
              // PLAYING or STREAMING entry in this list is stopped.
              if (stopCacheItem) {
                player.cacheService.setStatus(id, CacheState.STOPPED);
                updated = true;
              }
            }
          }

          // update now playing item in cache status to show the player state
          if (playingPlaylist && isCurrentItem) {
            // A paused item gets PAUSED. A current item that is neither playing nor paused keeps
            // its state.
            if (player.audioService.isPlaying()) {
              // Streaming is tested inside the playing branch, so a streamed item gets STREAMING
              // rather than PLAYING.
              if (player.audioService.isStreaming()) {
                player.cacheService.setStatus(id, CacheState.STREAMING);
                updated = true;
              } else {
                player.cacheService.setStatus(id, CacheState.PLAYING);
                updated = true;
              }
            } else if (player.audioService.isPaused()) {
              player.cacheService.setStatus(id, CacheState.PAUSED);
              updated = true;
            }
          }

        }

      }

    } else {
      // update flags even if service isn't available
      int len = player.playlist.size();
      // Same pruning rule as above; statuses are left alone because there is no service state to
      // compare with.
      for (int i = 0; i < len; ++i) {

        if (isCancelled()) {
          return Boolean.valueOf(updated);
        }

        AudioItem item = player.playlist.getItem(i);
        if (item != null) {
          String id = item.getUri();

          // remove completed cache entries that aren't kept
          if (player.cacheService.contains(id)) {
            CacheItem cacheItem = player.cacheService.getItem(id);

            if (cacheItem.isCached()) {
              boolean keepNext = keepCached && player.isCached(id);
              if (!keepNext) {
                player.cacheService.setCached(id, false);
                updated = true;
              }
            }
          }
        }

      }
    }

    // True when at least one setCached or setStatus call was made.
    return Boolean.valueOf(updated);
  }

  protected final void onPostExecute(
      final Object result) {

    // The cast holds because every return path of doInBackground yields a Boolean.
    Boolean updated = (Boolean)result;
    // The list is redrawn only when something changed and the task was not cancelled.
    if (!isCancelled() && updated) {
      // A null adapter is skipped, and nothing is redrawn.
      BaseAdapter adapter = (BaseAdapter)player.getListAdapter();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  //@.}

}
