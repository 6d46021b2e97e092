/*
 * Callback that receives the URI of a changed cache entry together with its new state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Told of every change an AudioCacheMap makes to an entry.
 */
public interface CacheListener {
  void onStatusChanged(String uri, CacheState state);
}
