/*
 * Cancel listener on the progress dialog of an Audio158685 player. It stops a trackInfoTask that
 * is still running and forgets the pending item.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels the running track info fetch when the progress dialog is cancelled, and closes it.
 */
final class TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {

  //@.{ Initialization

  final Audio158685 player;

  TrackInfoProgressCancelListener(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onCancel(final DialogInterface dialog) {
    // With no task held, cancelling does nothing here and dialog 3 is not removed.
    if (player.trackInfoTask != null) {
      player.trackInfoTask.cancel(true);

      player.trackInfoTask = null;
      player.pendingTrackItem = null;
      player.removeDialog(3);
    }
  }
  //@.}

}
