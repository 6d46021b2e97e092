/*
 * Static settings queries for the cache code: two fixed cache flags and a live check of external
 * storage state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.Environment;

/**
 * Settings the cache tasks and AudioCacheService read. The app has no settings screen, so the two
 * cache flags are fixed.
 */
final class AppSettings {

  /**
   * A cached item that is in use keeps its cached mark.
   */
  static boolean isKeepCacheEnabled() {
    return true;
  }

  /**
   * Queued items are not downloaded again by the cache tasks: AudioCacheService.download starts
   * their download itself.
   */
  static boolean isAutoDownloadEnabled() {
    return false;
  }

  /**
   * True only for MEDIA_MOUNTED. A read-only mount and every other state give false.
   */
  static boolean isStorageAvailable() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
}
