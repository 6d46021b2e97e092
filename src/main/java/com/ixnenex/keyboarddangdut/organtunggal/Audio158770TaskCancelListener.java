/*
 * When the attached dialog is cancelled, interrupts the running track-info task, clears its
 * reference and pendingTrackInfo, and removes dialog 3; without a task nothing happens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158770TaskCancelListener implements DialogInterface.OnCancelListener {
   final Audio158770 activity;

   Audio158770TaskCancelListener(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.activity.trackInfoTask != null) {
         this.activity.trackInfoTask.cancel(true);
         this.activity.trackInfoTask = null;
         this.activity.pendingTrackInfo = null;
         this.activity.removeDialog(3);
      }

   }
}
