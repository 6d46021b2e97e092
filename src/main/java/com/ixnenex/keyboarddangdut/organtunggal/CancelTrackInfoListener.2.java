package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTrackInfoListener implements DialogInterface.OnCancelListener {
    final Audio158788 activity;

    CancelTrackInfoListener(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no infoTask this does nothing, not even removing dialog 3. Otherwise the task is
        // cancelled before the dialog goes.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            Audio158788.access$5300(this.activity);
            Audio158788.access$5000(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
