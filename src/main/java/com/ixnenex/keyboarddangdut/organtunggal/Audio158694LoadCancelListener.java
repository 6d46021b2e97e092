/*
 * Cancels the track-info task the activity is running when the attached dialog is cancelled. It
 * cancels with interruption, clears the task through the activity, hides the current info and
 * removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158694LoadCancelListener implements
        DialogInterface.OnCancelListener {

    final Audio158694 activity;

    Audio158694LoadCancelListener(Audio158694 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // With no task pending, the cancel is ignored and no dialog is removed.
        if (activity.currentTask != null) {
            activity.currentTask.cancel(true);
            activity.resetTrackTask();
            activity.hideTrackInfo();
            activity.removeDialog(3);
        }
    }
}
