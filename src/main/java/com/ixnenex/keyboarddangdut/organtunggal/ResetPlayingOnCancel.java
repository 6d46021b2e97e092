/*
 * A cancel listener that only clears the player's showingTrackInfo flag when the dialog is
 * cancelled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ResetPlayingOnCancel implements DialogInterface.OnCancelListener {

  //@.{ Initialization

  final Audio158681 player;

  ResetPlayingOnCancel(final Audio158681 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onCancel(final DialogInterface dialog) {
    player.showingTrackInfo = false;
  }
  //@.}

}
