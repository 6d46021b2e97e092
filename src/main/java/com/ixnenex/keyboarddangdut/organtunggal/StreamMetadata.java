/*
 * Immutable holder of a stream's listener counts, status, bitrate and current song title. Every
 * value is set once in the constructor and read through getters. One shared empty instance stands
 * for metadata that is missing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * A live stream's server status, the seven fields of a SHOUTcast "/7.html" page: current
 * listeners, stream status, peak listeners, max listeners, unique listeners, bitrate, song title.
 */
public final class StreamMetadata {
  /**
   * All counts are zero and the title is blank, and empty() always hands out this one object,
   * which is why identity comparison against it works.
   */
  private static final StreamMetadata EMPTY = new StreamMetadata(0, 0, 0, 0, 0, 0, "");

  /**
   * Counts are stored as given; the constructor does not check for negative values.
   */
  private final int currentListeners;
  private final int status;
  private final int peakListeners;
  private final int maxListeners;
  private final int uniqueListeners;
  private final int bitrate;
  private final String songTitle;

  public StreamMetadata(int currentListeners, int status, int peakListeners, int maxListeners,
      int uniqueListeners, int bitrate, String songTitle) {
    this.currentListeners = currentListeners;
    this.status = status;
    this.peakListeners = peakListeners;
    this.maxListeners = maxListeners;
    this.uniqueListeners = uniqueListeners;
    this.bitrate = bitrate;
    // A null title is stored as "", which is what lets getSongTitle promise a non-null value.
    this.songTitle = songTitle == null ? "" : songTitle;
  }

  /** The shared instance that stands for "no metadata"; callers compare it by identity. */
  public static StreamMetadata empty() {
    return EMPTY;
  }

  public int getCurrentListeners() {
    return currentListeners;
  }

  /** Non-zero while the stream is up. */
  public int getStatus() {
    return status;
  }

  public int getPeakListeners() {
    return peakListeners;
  }

  public int getMaxListeners() {
    return maxListeners;
  }

  public int getUniqueListeners() {
    return uniqueListeners;
  }

  public int getBitrate() {
    return bitrate;
  }

  /** Never null. */
  public String getSongTitle() {
    return songTitle;
  }
}
