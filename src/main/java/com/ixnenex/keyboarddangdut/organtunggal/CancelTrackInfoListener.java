package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * On cancel, interrupts a pending track-info task and clears its state. Does nothing when no task
 * is set.
 */
final class CancelTrackInfoListener implements DialogInterface.OnCancelListener {

  //@.{ Initialization

  final Audio158681 player;

  CancelTrackInfoListener(final Audio158681 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onCancel(final DialogInterface dialog) {
    if (player.trackInfoTask != null) {
      player.trackInfoTask.cancel(true);

      Audio158681.refreshTrackInfoDialog(player);
      Audio158681.clearTrackInfo(player);
      player.removeDialog(3);
    }
  }
  //@.}

}
