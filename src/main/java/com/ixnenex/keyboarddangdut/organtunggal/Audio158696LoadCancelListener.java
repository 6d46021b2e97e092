/*
 * Stops the running track-info task when the attached dialog is cancelled. It cancels with
 * interruption, clears currentTask and pendingItem and removes dialog 3; without a running task it
 * does nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158696LoadCancelListener implements
        DialogInterface.OnCancelListener {

    final Audio158696 activity;

    Audio158696LoadCancelListener(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (activity.currentTask != null) {
            activity.currentTask.cancel(true);
            activity.currentTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
