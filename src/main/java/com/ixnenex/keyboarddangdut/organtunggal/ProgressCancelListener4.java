/*
 * Applies the same cancel steps to Audio158683, working on metadataTask and pendingItem.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels the running track info fetch when the progress dialog is cancelled, and closes it.
 */
final class ProgressCancelListener4 implements DialogInterface.OnCancelListener {

  //@.{ Initialization

  final Audio158683 player;

  ProgressCancelListener4(final Audio158683 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onCancel(final DialogInterface dialog) {
    if (player.metadataTask != null) {
      player.metadataTask.cancel(true);

      // Both references are cleared, so a repeated cancel event sees a null task and leaves the
      // dialogs alone.
      player.metadataTask = null;
      player.pendingItem = null;
      player.removeDialog(3);
    }
  }
  //@.}

}
