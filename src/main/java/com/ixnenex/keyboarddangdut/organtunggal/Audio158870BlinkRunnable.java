/*
 * Makes the current-time view blink: each run shows it when showTrackInfoOnLoad is true and hides
 * it otherwise, then flips that flag, so successive runs alternate visible and invisible.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

    final class Audio158870BlinkRunnable implements Runnable {
        private final Audio158870 activity;

        Audio158870BlinkRunnable(Audio158870 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // With no time view nothing changes, the flag included.
            if (activity.currentTimeView != null) {
                if (activity.showTrackInfoOnLoad) {
                    activity.currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    activity.currentTimeView.setVisibility(View.INVISIBLE);
                }
                activity.showTrackInfoOnLoad = !activity.showTrackInfoOnLoad;
            }
        }
    }
