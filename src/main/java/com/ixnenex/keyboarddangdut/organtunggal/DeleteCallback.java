/*
 * Holds the service, URI and path for one deletion. When the file delete finishes, it updates that
 * entry in service.cache and broadcasts the outcome.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Applies the result of a CacheFileDeleteTask to the cache entry of the URI, as deleteItem does
 * for a file that is already gone.
 */
final class DeleteCallback {
  final AudioCacheService service;
  final String uri;
  final String path;

  DeleteCallback(AudioCacheService service, String uri, String path) {
    this.service = service;
    this.uri = uri;
    this.path = path;
  }

  final void onDeleted(boolean deleted) {
    // If the service's cache is gone by then, the result is dropped and nothing is broadcast.
    if (service.cache == null) return;
    if (deleted) {
      service.cache.setCached(uri, false);
      // On success the entry loses its cached flag and goes back to READY before listeners are
      // told which path went.
      service.cache.setStatus(uri, CacheState.READY);
      service.broadcastDeleted(uri, path);
    } else {
      // A failed delete leaves the entry's flag and status as they were.
      service.broadcastErrorMessage(uri, "Unable to delete " + path);
    }
  }
}
