/*
 * On dialog cancel, stops a running trackInfoTask with cancel(true), then clears the task and the
 * pending item and removes dialog 3. When there is no task, cancelling does nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158706CancelTaskListener implements DialogInterface.OnCancelListener
{
    final Audio158706 audio;

    Audio158706CancelTaskListener(Audio158706 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface)
    {
        if (this.audio.trackInfoTask != null)
        {
            this.audio.trackInfoTask.cancel(true);
            Audio158706.clearTrackInfoTask(this.audio);
            Audio158706.clearPendingTrackItem(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
