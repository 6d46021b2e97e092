/*
 * Maps a track-type name to a source kind without regard to case, and only STREAM counts as live.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import java.util.Locale;

/**
 * Where a track comes from, named by the values of an album's _track_types array: "asset" (a file
 * under the playlist folder in the assets), "stream" (a live stream URL), "url" (a remote file that
 * can be downloaded) and "playlist" (the URL of an .m3u file that PlaylistExpander expands).
 */
public enum AudioSource {
  ASSET, STREAM, URL, PLAYLIST;

  /** The source a track type names; throws IllegalArgumentException for an unknown name. */
  public static AudioSource from(String typeName) {
    // Locale.ROOT keeps the upper-casing the same in every device language. A null typeName throws
    // NullPointerException.
    return valueOf(typeName.toUpperCase(Locale.ROOT));
  }

  public boolean isLive() {
    return this == STREAM;
  }
}
