/*
 * Click listener for the track info dialog of an Audio158682 player. Like TrackInfoCancelListener,
 * it only resets showingTrackInfo and leaves dialogs and tasks as they are.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on any button press of its dialog. The button id is ignored.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {

  //@.{ Initialization

  final Audio158682 player;

  TrackInfoOkListener(final Audio158682 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onClick(final DialogInterface dialog,
                                   final int id) {

    player.showingTrackInfo = false;
  }
  //@.}

}
