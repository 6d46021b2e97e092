/*
 * A periodic UI tick that writes the service position to the seek bar and time label. While the
 * service is playing, it reposts player.positionUpdater one second later. A position of -1 still
 * goes to the bar, but the label reads 0:00. Without a service or seek bar, the loop stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdaterB implements Runnable {

  //@.{ Initialization

  final Audio158682 player;

  ProgressUpdaterB(final Audio158682 player) {
    this.player = player;
  }

  //@.}


  //@.{ Runnable Implementation

  public final void run() {

    if (player.audioService == null) {
      return;
    }

    if (player.seekBar != null) {
      int pos = player.audioService.getPosition();
      if (pos != -1) {
        player.seekBar.setProgress(pos);
        player.setTimeCurrent(TimeFormatter.format(pos));
      } else {
        player.seekBar.setProgress(pos);
        player.setTimeCurrent("0:00");
      }

      // keep updating while playing
      if (player.audioService.isPlaying()) {
        player.seekBar.postDelayed(player.positionUpdater, 1 * 1000);
      }
    }

  }
  //@.}

}
