/*
 * The constants travel by name in CacheItem's parcel, so renaming one makes valueOf fail on read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * State of a cache entry: the download states set by AudioCacheService, and the player states the
 * activities' cache tasks mark on the current item.
 */
public enum CacheState {
  NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, PAUSED, STOPPED, STREAMING
}
