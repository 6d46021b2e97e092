/*
 * Failure handler bound to one Audio158685 screen; it keeps that screen and acts on it only when
 * run.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports in a long toast that track info could not be fetched.
 */
final class NoTrackInfoRunnable158685 implements Runnable {

  //@.{ Initialization

  final Audio158685 player;

  NoTrackInfoRunnable158685(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Runnable Implementation

  public final void run() {
    // Touches the activity's dialogs and shows a toast, so it belongs on the activity's UI thread.
    player.removeDialog(3);
    int duration = Toast.LENGTH_LONG;
    Toast.makeText(player, R.string.unable_to_get_track_info, duration).show();
  }
  //@.}

}
