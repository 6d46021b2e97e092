/*
 * Each run flips the activity's unusedFlag2 and sets timeCurrentView's visibility from the old
 * value: true shows the label, false hides it. Example: a false flag hides the label and stores
 * true, so the next run shows it. With no view, the flag stays as it is.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class Audio158770BlinkRunnable implements Runnable {
   final Audio158770 activity;

   Audio158770BlinkRunnable(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      boolean nextState = false;
      // toggles the time label on each run so that it blinks
      if(this.activity.timeCurrentView != null) {
         if(this.activity.unusedFlag2) {
            this.activity.timeCurrentView.setVisibility(View.VISIBLE);
         } else {
            this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
         }

         Audio158770 owner = this.activity;
         if(!this.activity.unusedFlag2) {
            nextState = true;
         }

         owner.unusedFlag2 = nextState;
      }

   }
}
