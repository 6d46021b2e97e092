/*
 * Callback pair for a metadata fetch: parsed metadata on success, URL and code on failure.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives the result of a MetadataFetchTask on the main thread.
 */
public interface PlaybackListener {
  void onMetadata(StreamMetadata metadata);

  /**
   * @param code -1 when the status page could not be parsed, -3 when it could not be read
   */
  void onError(String url, int code);
}
