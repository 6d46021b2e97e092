/*
 * Stops a running track info lookup when its dialog is cancelled, then clears the task and item
 * and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class TaskCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio158872 activity;

    TaskCancelListener(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(activity.trackInfoTask != null)
        {
            // true allows the lookup thread to be interrupted; nothing happens if no task is set.
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
