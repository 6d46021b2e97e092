/*
 * Background task that opens a MediaMetadataRetriever on its first parameter and collects six tags
 * into a TrackInfo through MetadataBuilder. The result goes to the listener on the main thread.
 * Cancelling drops the listener, so a late result is discarded. The retriever is released whether
 * reading succeeds or throws.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a remote URL or a local file path, as MetadataLoadTask does for an asset. The
 * listener gets TrackInfo.empty() when the tags cannot be read.
 */
public final class StreamMetadataTask extends AsyncTask<String, Void, TrackInfo> implements TaskCallback {
  /**
   * Not final, because onCancelled sets it to null.
   */
  private TrackInfoListener listener;

  public StreamMetadataTask(TrackInfoListener listener) {
    this.listener = listener;
  }

  @Override
  protected TrackInfo doInBackground(String... params) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      // Only the first parameter is read; any extra ones are ignored.
      String uri = params[0];
      // http and https URIs go through the overload that takes a header map, here an empty one;
      // anything else is treated as a local path.
      if (uri.startsWith("http:") || uri.startsWith("https:")) {
        retriever.setDataSource(uri, new HashMap<String, String>());
      } else {
        retriever.setDataSource(uri);
      }
      String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
      // When the artist tag is null, the album artist tag is used instead.
      return new MetadataBuilder().setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
          .setArtist((artist != null) ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
          .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
          .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
          .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
          .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
    } catch (RuntimeException e) {
      e.printStackTrace();
      return TrackInfo.empty();
    } finally {
      try {
        retriever.release();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onCancelled() {
    listener = null;
  }

  @Override
  protected void onPostExecute(TrackInfo trackInfo) {
    if (!isCancelled() && (listener != null)) listener.onMetadataLoaded(trackInfo);
  }
}
