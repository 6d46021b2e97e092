/*
 * When the attached dialog is cancelled, stops the running info lookup with interruption allowed,
 * forgets the item it was for and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListenerA implements DialogInterface.OnCancelListener {
    
    final Audio158789 activity;
    
    CancelTaskListenerA(Audio158789 activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // If no infoTask is held, nothing runs here, including the removal of dialog 3.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            this.activity.infoTask = null;
            this.activity.pendingInfoItem = null;
            this.activity.removeDialog(3);
        }
    }
}
