/*
 * Clears the activity's showingTrackInfo flag on any button click of the dialog it is attached to,
 * whichever button was pressed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

    final class Audio158869DialogClickListener implements DialogInterface.OnClickListener {
        private final Audio158869 activity;

        Audio158869DialogClickListener(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            activity.showingTrackInfo = false;
        }
    }
