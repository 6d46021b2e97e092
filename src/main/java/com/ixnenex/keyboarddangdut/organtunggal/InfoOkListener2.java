/*
 * Bound to one Audio158683 and paired with InfoCancelListener2. Together they make every button
 * press and every cancel of the track info dialog write false into showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on any button press of its dialog. The button id is ignored.
 */
final class InfoOkListener2 implements DialogInterface.OnClickListener {

  //@.{ Initialization

  final Audio158683 player;

  InfoOkListener2(final Audio158683 player) {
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
