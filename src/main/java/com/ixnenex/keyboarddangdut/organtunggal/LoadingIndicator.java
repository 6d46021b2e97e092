/*
 * The tick runnable reposts itself after each run, forming a chain on the main looper that
 * stopBlinking breaks by removing the pending post.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks a view: between startBlinking and stopBlinking the given runnable, which toggles the
 * view, runs every BLINK_PERIOD ms on the main thread.
 */
final class LoadingIndicator {

  static final long BLINK_PERIOD = 500;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable blink;
  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      blink.run();
      handler.postDelayed(this, BLINK_PERIOD);
    }
  };

  LoadingIndicator(Runnable blink) {
    this.blink = blink;
  }

  void startBlinking() {
    // Removing first means a second startBlinking restarts the chain instead of adding another,
    // which would double the blink rate.
    handler.removeCallbacks(tick);
    // The first toggle comes one period after the start, not immediately.
    handler.postDelayed(tick, BLINK_PERIOD);
  }

  void stopBlinking() {
    handler.removeCallbacks(tick);
  }
}
