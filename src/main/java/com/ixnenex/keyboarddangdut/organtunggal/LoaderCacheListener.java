/*
 * Forwards each status change to the service held by the receiver, which broadcasts the uri and
 * the new state. It keeps no state of its own.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Broadcasts the changes of a map that AudioCacheLoader loaded.
 */
final class LoaderCacheListener implements CacheListener {
  final AudioCacheService$AudioCacheLoaderReceiver receiver;

  LoaderCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public final void onStatusChanged(String uri, CacheState state) {
    receiver.service.broadcastStatusChange(uri, state);
  }
}
