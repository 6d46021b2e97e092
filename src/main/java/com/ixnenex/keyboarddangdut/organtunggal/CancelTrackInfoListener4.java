/*
 * On a dialog cancel, stops the Audio158788 activity's infoTask, then clears infoTask and
 * pendingItem and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTrackInfoListener4 implements DialogInterface.OnCancelListener {
    final Audio158788 activity;

    CancelTrackInfoListener4(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no infoTask this does nothing, not even removing dialog 3. Otherwise the task is
        // cancelled before the dialog goes.
        if (this.activity.infoTask != null) {
            // cancel(true) allows the running thread to be interrupted. Clearing the field
            // afterwards makes a repeated cancel do nothing.
            this.activity.infoTask.cancel(true);
            this.activity.infoTask = null;
            this.activity.pendingItem = null;
            this.activity.removeDialog(3);
        }
    }
}
