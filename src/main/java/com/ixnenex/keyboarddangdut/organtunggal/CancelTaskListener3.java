/*
 * On a dialog cancel, a running track-info task is cancelled with interruption, its reference and
 * the pending item are cleared, and dialog 3 is removed; with no task, the cancel does nothing
 * here.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener3
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio158698 activity;

    CancelTaskListener3(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.trackInfoLoadTask != null)
        {
            activity.trackInfoLoadTask.cancel(true);
            Audio158698.clearTrackInfoTask(activity);
            Audio158698.clearPendingTrackItem(activity);
            activity.removeDialog(3);
        }
    }
}
