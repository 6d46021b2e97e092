/*
 * Makes the activity's current-time view blink: each run shows it when hasPendingRefresh is true
 * and hides it otherwise, then flips that flag, so successive runs alternate visible and
 * invisible.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

    final class Audio158869BlinkRunnable implements Runnable {
        private final Audio158869 activity;

        Audio158869BlinkRunnable(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // With no time view nothing changes, the flag included.
            if (activity.timeCurrentView != null) {
                if (activity.hasPendingRefresh) {
                    activity.timeCurrentView.setVisibility(View.VISIBLE);
                } else {
                    activity.timeCurrentView.setVisibility(View.INVISIBLE);
                }
                activity.hasPendingRefresh = !activity.hasPendingRefresh;
            }
        }
    }
