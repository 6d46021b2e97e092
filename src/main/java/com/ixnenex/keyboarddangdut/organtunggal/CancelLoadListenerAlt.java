/*
 * Cancelling the dialog stops Audio158781's metadata task if one exists, clears metadataTask and
 * gettingTrackItem so a later request starts fresh, and removes dialog 3; with no task nothing
 * happens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelLoadListenerAlt implements DialogInterface.OnCancelListener {
    final Audio158781 activity;

    CancelLoadListenerAlt(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.metadataTask != null) {
            this.activity.metadataTask.cancel(true);
            this.activity.metadataTask = null;
            this.activity.gettingTrackItem = null;
            this.activity.removeDialog(3);
        }
    }
}
