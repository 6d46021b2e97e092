/*
 * Cancel listener on the progress dialog of an Audio158893 activity. It stops infoTask, drops
 * pendingItem and removes the dialog, but only while a task is held.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels the running info task and removes dialog 3.
 */
final class TrackInfoProgressCancelListener158893 implements DialogInterface.OnCancelListener
{
    final Audio158893 activity;

    TrackInfoProgressCancelListener158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (activity.infoTask != null)
        {
            activity.infoTask.cancel(true);
            // Cleared after cancel so that the activity no longer holds the cancelled task.
            activity.infoTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
