/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, such as by the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158769CancelListener implements DialogInterface.OnCancelListener {
   final Audio158769 activity;

   Audio158769CancelListener(Audio158769 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
