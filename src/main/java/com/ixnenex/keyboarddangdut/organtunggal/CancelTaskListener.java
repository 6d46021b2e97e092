/*
 * When the dialog is cancelled, stops Audio158901's running track-info task (interrupting its
 * thread if needed), clears the task and the item being fetched, and removes dialog 3. With no
 * task, nothing happens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio158901 audio;

    CancelTaskListener(Audio158901 param)
    {
        audio = param;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(audio.infoTask != null)
        {
            // Passing true allows the running task's thread to be interrupted.
            audio.infoTask.cancel(true);
            audio.infoTask = null;
            audio.gettingTrackInfoItem = null;
            audio.removeDialog(3);
        }
    }
}
