/*
 * Cancel handler for Audio158874: a cancelled dialog stops infoTask, drops the infoTask and
 * pendingTrackItem references and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ProgressCancelListener2
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio158874 activity;

    ProgressCancelListener2(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // With no task, nothing happens and dialog 3 stays open. cancel(true) may interrupt the
        // running worker before the pending state is cleared.
        if(activity.infoTask != null)
        {
            activity.infoTask.cancel(true);
            // After this, a second cancel event finds infoTask null and does nothing.
            activity.infoTask = null;
            activity.pendingTrackItem = null;
            activity.removeDialog(3);
        }
    }
}
