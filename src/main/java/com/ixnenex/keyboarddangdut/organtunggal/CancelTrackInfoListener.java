/*
 * On dialog cancel it aborts a running track-info task with interruption, clears the task and
 * pending track, and removes dialog 3; with no task it does nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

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

      player.trackInfoTask = null;
      player.pendingTrack = null;
      player.removeDialog(3);
    }
  }
  //@.}

}
