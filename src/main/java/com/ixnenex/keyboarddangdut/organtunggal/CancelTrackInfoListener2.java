/*
 * When the dialog is cancelled while trackInfoTask exists, cancels the task with cancel(true),
 * clears it and the pending item, and removes dialog 3. With no task, the cancel has no effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTrackInfoListener2
    implements android.content.DialogInterface.OnCancelListener {

    CancelTrackInfoListener2(Audio158686 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        if (activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            Audio158686.clearTrackInfoTask(activity);
            Audio158686.clearPendingTrackItem(activity);
            activity.removeDialog(3);
        }
    }

    final Audio158686 activity;
}
