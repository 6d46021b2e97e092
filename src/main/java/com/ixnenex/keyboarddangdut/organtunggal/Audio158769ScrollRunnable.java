/*
 * Scrolls the given ScrollView to the vertical offset held in the activity's trackInfoScrollY,
 * with the horizontal offset fixed at 0, restoring a saved position when run.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class Audio158769ScrollRunnable implements Runnable {
   final Audio158769 activity;
   final ScrollView scrollView;

   Audio158769ScrollRunnable(Audio158769 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
