/*
 * Cancel handler that aborts the activity's pending task when one exists, clearing pendingTask and
 * pendingItem and removing dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener6
implements DialogInterface.OnCancelListener {
    final Audio158773 activity;

    CancelTaskListener6(Audio158773 audio158773) {
        this.activity = audio158773;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        // With no pending task nothing happens, and dialog 3 stays as it is.
        if (this.activity.pendingTask != null) {
            this.activity.pendingTask.cancel(true);
            this.activity.pendingTask = null;
            this.activity.pendingItem = null;
            this.activity.removeDialog(3);
        }
    }
}
