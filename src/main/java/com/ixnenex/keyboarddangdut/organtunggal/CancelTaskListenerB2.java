package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels infoTask with interruption allowed, then removes dialog 3.
 */
final class CancelTaskListenerB2 implements DialogInterface.OnCancelListener {
    
    final Audio158860 activity;
    
    CancelTaskListenerB2(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // With no infoTask, none of the following steps run, dialog removal included.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            Audio158860.access$5300(this.activity);
            Audio158860.access$5000(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
