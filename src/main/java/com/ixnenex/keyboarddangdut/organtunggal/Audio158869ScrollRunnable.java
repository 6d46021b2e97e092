/*
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY, with x fixed at 0,
 * reading the value when it runs rather than when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

    final class Audio158869ScrollRunnable implements Runnable {
        private final Audio158869 activity;
        private final ScrollView scrollView;

        Audio158869ScrollRunnable(Audio158869 activity, ScrollView scrollView) {
            this.activity = activity;
            this.scrollView = scrollView;
        }

        @Override
        public void run() {
            scrollView.scrollTo(0, activity.trackInfoScrollY);
        }
    }
