/*
 * When the loading dialog is cancelled while a track-info task exists, the task is cancelled with
 * interruption, the activity's task and pending item are cleared, and dialog 3 is removed; with no
 * task nothing happens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelLoadListener4 implements DialogInterface.OnCancelListener {
    final Audio158779 activity;

    CancelLoadListener4(Audio158779 audio158779) {
        this.activity = audio158779;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            this.activity.clearTrackInfoTask();
            this.activity.clearPendingItem();
            this.activity.removeDialog(3);
        }
    }
}
