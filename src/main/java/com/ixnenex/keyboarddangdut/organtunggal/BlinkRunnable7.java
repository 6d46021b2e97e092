package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable7 implements Runnable {

  //@.{ Initialization

  final Audio158682 player;

  BlinkRunnable7(final Audio158682 player) {
    this.player = player;
  }

  //@.}


  //@.{ Runnable Implementation

  public final void run() {
    // toggle visibility to blink the time display
    // use INVISIBLE so width is same as visible
    if (player.timeCurrent != null) {
      if (player.debugFlag) {
        player.timeCurrent.setVisibility(View.VISIBLE);
      } else {
        player.timeCurrent.setVisibility(View.INVISIBLE);
      }
      // debugFlag holds the blink phase. Each run flips it, so successive runs alternate between
      // visible and invisible.
      player.debugFlag = !player.debugFlag;
    }
  }
  //@.}

}
