/*
 * Declares cache operations keyed by a URI string. They look up an entry, its file name and local
 * path, create entries, and update the cached flag, status and progress. Others generate file
 * names, report the cache directory and register one listener.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * The audio cache: one entry per remote URI with its local file, cached flag, state and resume
 * position. AudioCacheMap holds it; AudioCacheService forwards every call to its map.
 */
public interface PlaylistLoader {
  CacheItem getItem(String uri);

  String getFileName(String uri);

  String getLocalPath(String uri);

  boolean isDownloaded(String uri);

  void putItem(String uri, int flags, CacheState status);

  boolean contains(String uri);

  void setLocalPath(String uri, String localPath);

  void setCached(String uri, boolean cached);

  void setStatus(String uri, CacheState status);

  CacheState getStatus(String uri);

  void setProgress(String uri, int progress);

  String getCacheDirPath();

  String generateFileName(String uri);

  void setListener(CacheListener listener);
}
