package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// Cancelling the loading dialog stops the running metadata task and resets the track-info state.
final class LoadTaskCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio158900 activity;

    LoadTaskCancelListenerAlt(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
        // Only an existing metadata task triggers the reset; otherwise cancelling the dialog
        // leaves views, now-playing state and dialog 3 untouched.
        if (activity.metadataTask != null) {
            activity.metadataTask.cancel(true);
            activity.metadataTask = null;
            activity.gettingTrackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
