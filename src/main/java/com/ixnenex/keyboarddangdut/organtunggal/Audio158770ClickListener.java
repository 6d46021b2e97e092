/*
 * Resets the activity's showingTrackInfo flag to false on a click of any dialog button; which is
 * not examined.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158770ClickListener implements DialogInterface.OnClickListener {
   final Audio158770 activity;

   Audio158770ClickListener(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
