/*
 * Handles seek-bar changes made by the user; programmatic setProgress calls arrive with fromUser
 * false and are skipped. The service seeks only when isPlayingPlaylist() is true, while the
 * current-time label is updated from the thumb position regardless.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class Audio158771SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final Audio158771 activity;

   Audio158771SeekBarListener(Audio158771 activity) {
      this.activity = activity;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if(fromUser && this.activity.audioService != null) {
         if(this.activity.isPlayingPlaylist()) {
            this.activity.audioService.seekTo(progress);
         }

         this.activity.setCurrentTime(TimeFormatter.format(progress));
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
