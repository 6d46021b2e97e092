/*
 * When the dialog it watches is cancelled while a track-info task is running, this listener
 * interrupts and drops that task, clears gettingTrackInfoItem and removes dialog 3; with no task,
 * it does nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelLoadListener2 implements DialogInterface.OnCancelListener {

    final Audio158689 owner;

    CancelLoadListener2(Audio158689 activity) {
        owner = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.trackInfoTask != null) {
            owner.trackInfoTask.cancel(true);
            // The task reference is cleared after cancel(true), so no other code path can cancel
            // it again.
            owner.trackInfoTask = null;
            owner.gettingTrackInfoItem = null;
            owner.removeDialog(3);
        }
    }
}
