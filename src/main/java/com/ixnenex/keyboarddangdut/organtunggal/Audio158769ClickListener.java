/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked; which is ignored,
 * so every button has the same effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158769ClickListener implements DialogInterface.OnClickListener {
   final Audio158769 activity;

   Audio158769ClickListener(Audio158769 activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
