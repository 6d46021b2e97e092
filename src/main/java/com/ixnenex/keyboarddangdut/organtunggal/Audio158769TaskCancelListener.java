/*
 * When the attached dialog is cancelled, interrupts the activity's running track-info task, resets
 * playback and track-info state and removes dialog 3; if no task is set, nothing happens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158769TaskCancelListener implements DialogInterface.OnCancelListener {
   final Audio158769 activity;

   Audio158769TaskCancelListener(Audio158769 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if (this.activity.trackInfoTask != null) {
         this.activity.trackInfoTask.cancel(true);
         this.activity.resetPlayback();
         this.activity.resetTrackInfo();
         this.activity.removeDialog(3);
      }

   }
}
