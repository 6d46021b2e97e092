/*
 * Each run toggles Audio158683's currentTimeView once. It never reposts itself, so the blink rate
 * depends on how often the owner posts it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Blinks the current time while paused: each run flips the label between visible and
 * invisible. INVISIBLE keeps its width, so the layout does not move.
 */
final class ProgressListener2 implements Runnable {

  //@.{ Initialization

  final Audio158683 player;

  ProgressListener2(final Audio158683 player) {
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
