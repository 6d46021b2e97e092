/*
 * Flips Audio158685's currentTimeView between VISIBLE and INVISIBLE on each run, using the view's
 * own visibility as the only state. It never reschedules itself.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Blinks the current time while paused: each run flips the label between visible and
 * invisible. INVISIBLE keeps its width, so the layout does not move.
 */
final class ProgressTickerCallback implements Runnable {

  //@.{ Initialization

  final Audio158685 player;

  ProgressTickerCallback(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Runnable Implementation

  public final void run() {
    if (player.currentTimeView != null) {
      // A GONE label counts as not VISIBLE and becomes VISIBLE.
      player.currentTimeView.setVisibility(
          player.currentTimeView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
  }
  //@.}

}
