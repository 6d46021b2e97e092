/*
 * Handles a cancel for Audio158891 by stopping infoTask, clearing the task and pendingItem, and
 * then removing dialog 3, in that order.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancelling while no infoTask exists does nothing, so the views and dialog 3 are left as they
 * are.
 */
final class CacheCancelListener158891 implements DialogInterface.OnCancelListener {
    private final Audio158891 activity;

    CacheCancelListener158891(Audio158891 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.infoTask != null) {
            // cancel(true) also allows the task's thread to be interrupted while it runs.
            this.activity.infoTask.cancel(true);
            // With the field cleared, a repeated cancel finds no task and does nothing.
            this.activity.infoTask = null;
            this.activity.pendingItem = null;
            this.activity.removeDialog(3);
        }
    }
}
