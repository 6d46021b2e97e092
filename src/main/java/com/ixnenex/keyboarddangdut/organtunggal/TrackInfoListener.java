/*
 * Single-method callback; each implementation holds its own activity and item.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives the tags read by MetadataLoadTask or StreamMetadataTask on the main thread.
 */
public interface TrackInfoListener {
  void onMetadataLoaded(TrackInfo trackInfo);
}
