/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

    final class Audio158869DismissCancelListener implements DialogInterface.OnCancelListener {
        private final Audio158869 activity;

        Audio158869DismissCancelListener(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.showingTrackInfo = false;
        }
    }
