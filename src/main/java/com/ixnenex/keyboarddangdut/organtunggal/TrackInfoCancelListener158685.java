/*
 * Cancel listener for the track info dialog of an Audio158685 player. It resets only
 * showingTrackInfo, and leaves any task and the other dialogs to the player.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when its dialog is cancelled, for example by the back key.
 */
final class TrackInfoCancelListener158685 implements DialogInterface.OnCancelListener {

  //@.{ Initialization

  final Audio158685 player;

  TrackInfoCancelListener158685(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onCancel(final DialogInterface dialog) {
    player.showingTrackInfo = false;
  }
  //@.}

}
