/*
 * Turns user drags on the seek bar into seeks on the audio service. Only fromUser changes act, so
 * setProgress calls from the progress updater never loop back into seekTo. The service seeks only
 * when the player's playlist is the one playing, yet the time label follows the thumb either way.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  //@.{ Initialization

  final Audio158682 player;

  PlaybackSeekBarListener(final Audio158682 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onProgressChanged(final SeekBar seekBar,
                                             final int progress,
                                             final boolean fromUser) {
    if (fromUser && player.audioService != null) {
      if (player.isPlayingPlaylist()) {
        player.audioService.seekTo(progress);
      }
      player.setTimeCurrent(TimeFormatter.format(progress));
    }
  }

  public final void onStartTrackingTouch(final SeekBar seekBar) {
  }

  public final void onStopTrackingTouch(final SeekBar seekBar) {
  }
  //@.}

}
