package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelLoadListener2 implements DialogInterface.OnCancelListener {

    final Audio158689 owner;

    CancelLoadListener2(Audio158689 activity) {
        owner = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no task stored, cancelling does nothing more. Dialog 3 is then not removed here.
        if (owner.currentInfoTask != null) {
            // true allows the running task's thread to be interrupted.
            owner.currentInfoTask.cancel(true);
            Audio158689.access$5300(owner);
            Audio158689.access$5000(owner);
            owner.removeDialog(3);
        }
    }
}
