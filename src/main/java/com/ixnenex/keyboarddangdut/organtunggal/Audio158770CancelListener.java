/*
 * Resets the activity's showingTrackInfo flag to false whenever the attached dialog is cancelled,
 * for example by the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158770CancelListener implements DialogInterface.OnCancelListener {
   final Audio158770 activity;

   Audio158770CancelListener(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
