/*
 * Cancel handler that aborts the running metadata task, clears it and the pending track item
 * through the activity's helpers, and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListenerB
implements DialogInterface.OnCancelListener {
    final Audio158775 activity;

    CancelTaskListenerB(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        // If no metadata task is set, the cancel does nothing at all.
        if (this.activity.metadataTask != null) {
            this.activity.metadataTask.cancel(true);
            Audio158775.clearMetadataTask(this.activity);
            Audio158775.clearPendingTrackItem(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
