package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158705CancelTaskListener implements DialogInterface.OnCancelListener
{
    final Audio158705 audio;

    Audio158705CancelTaskListener(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface)
    {
        // Without a trackInfoTask, cancelling does nothing. Otherwise the task is cancelled with
        // true, and the task, the pending item and dialog 3 are cleared.
        if (this.audio.trackInfoTask != null)
        {
            this.audio.trackInfoTask.cancel(true);
            Audio158705.clearTrackInfoTask(this.audio);
            Audio158705.clearPendingTrackItem(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
