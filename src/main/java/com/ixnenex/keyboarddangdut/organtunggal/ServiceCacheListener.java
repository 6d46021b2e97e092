/*
 * Adapter from CacheListener to AudioCacheService: each status callback is passed on unchanged,
 * uri and state, to broadcastStatusChange.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Broadcasts the changes of the map AudioCacheService starts with.
 */
final class ServiceCacheListener implements CacheListener {
  final AudioCacheService service;

  ServiceCacheListener(AudioCacheService service) {
    this.service = service;
  }

  @Override
  public final void onStatusChanged(String uri, CacheState state) {
    service.broadcastStatusChange(uri, state);
  }
}
