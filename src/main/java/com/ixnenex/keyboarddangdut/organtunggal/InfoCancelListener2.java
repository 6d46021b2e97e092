/*
 * Bound to one Audio158683. InfoOkListener2 resets the same showingTrackInfo flag on a button
 * press, so both ways of leaving the dialog end with it false.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when its dialog is cancelled, for example by the back key.
 */
final class InfoCancelListener2 implements DialogInterface.OnCancelListener {

  //@.{ Initialization

  final Audio158683 player;

  InfoCancelListener2(final Audio158683 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onCancel(final DialogInterface dialog) {
    player.showingTrackInfo = false;
  }
  //@.}

}
