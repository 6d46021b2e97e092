/*
 * Removes dialog 3, then shows a long toast with the unable_to_get_track_info string.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

    final class Audio158869ErrorToastRunnable implements Runnable {
        private final Audio158869 activity;

        Audio158869ErrorToastRunnable(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.removeDialog(3);
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
