/*
 * Whatever its name says, this runnable does not go to the top: it moves Audio158682's scroll view
 * to the stored trackInfoScrollY, read when it runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Restores trackInfoScrollY on the scroll view. The horizontal offset stays at 0.
 */
final class ScrollToTopRunnable implements Runnable {

  //@.{ Initialization

  final Audio158682 player;

  final ScrollView scrollView;

  ScrollToTopRunnable(final Audio158682 player,
                             final ScrollView scrollView) {
    this.player = player;
    this.scrollView = scrollView;
  }

  //@.}


  //@.{ Runnable Implementation

  @Override
  public final void run() {
    // An offset of 0 does scroll to the top; any larger value is clamped by ScrollView to the
    // content height.
    scrollView.scrollTo(0, player.trackInfoScrollY);
  }
  //@.}

}
