/*
 * Clears Audio158896's task and item through its static helpers, and only after cancel(true) has
 * been sent to the task.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * cancelling the progress dialog cancels the running info task and removes dialog 3.
 */
final class ProgressCancelListener158896 implements DialogInterface.OnCancelListener {
    final Audio158896 activity;

    ProgressCancelListener158896(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task set, neither helper runs and removeDialog is skipped.
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            Audio158896.clearTrackInfoTask(activity);
            Audio158896.clearTrackInfoItem(activity);
            activity.removeDialog(3);
        }
    }
}
