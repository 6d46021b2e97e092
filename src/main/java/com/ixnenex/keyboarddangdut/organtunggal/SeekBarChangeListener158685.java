/*
 * Listener on Audio158685's seek bar; since all work happens per progress change, not on release,
 * every user step during a drag sends its own seekTo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

/**
 * Seeks the service when the user drags the bar, but only while it plays this playlist. The
 * time label follows the drag either way.
 */
final class SeekBarChangeListener158685 implements SeekBar.OnSeekBarChangeListener {

  //@.{ Initialization

  final Audio158685 player;

  SeekBarChangeListener158685(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onProgressChanged(final SeekBar seekBar, final int progress,
      final boolean fromUser) {
    // Only user drags act here, so programmatic setProgress calls are ignored.
    if (fromUser && player.audioService != null) {
      if (player.isServicePlayingPlaylist()) {
        player.audioService.seekTo(progress);
      }
      // The same progress value feeds seekTo and the label, so the label always shows the time
      // that was sent to the service.
      player.setCurrentTime(TimeFormatter.format(progress));
    }
  }

  /**
   * Touch start and stop need no handling, because seeking already happens in onProgressChanged as
   * the thumb moves.
   */
  public final void onStartTrackingTouch(final SeekBar seekBar) {
  }

  public final void onStopTrackingTouch(final SeekBar seekBar) {
  }
  //@.}

}
