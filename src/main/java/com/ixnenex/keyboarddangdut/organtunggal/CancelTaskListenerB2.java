package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels trackInfoTask with interruption allowed, then removes dialog 3.
 */
final class CancelTaskListenerB2 implements DialogInterface.OnCancelListener {
    
    final Audio158860 activity;
    
    CancelTaskListenerB2(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // With no trackInfoTask, none of the following steps run, dialog removal included.
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            this.activity.trackInfoTask = null;
            this.activity.pendingItem = null;
            this.activity.removeDialog(3);
        }
    }
}
