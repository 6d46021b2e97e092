/*
 * When the dialog it is attached to is cancelled, cancels the running metadata task with
 * interruption, clears that task and the pending item, and removes dialog 3; with no task it does
 * nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

    final class Audio158869CancelTaskListener implements DialogInterface.OnCancelListener {
        private final Audio158869 activity;

        Audio158869CancelTaskListener(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (activity.metadataTask != null) {
                activity.metadataTask.cancel(true);
                activity.metadataTask = null;
                activity.pendingItem = null;
                activity.removeDialog(3);
            }
        }
    }
