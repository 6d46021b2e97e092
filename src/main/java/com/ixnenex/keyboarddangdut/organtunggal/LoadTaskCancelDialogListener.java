package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels the player activity's metadata loading task from its progress dialog.
 */
final class LoadTaskCancelDialogListener implements DialogInterface.OnCancelListener {
    LoadTaskCancelDialogListener(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With trackInfoTask null, nothing is reset and dialog 3 is not removed here.
        if (audio.trackInfoTask != null) {
            // cancel(true) may interrupt the running task; the task, item and dialog are reset
            // immediately without waiting for it to stop.
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.trackInfoItem = null;
            audio.removeDialog(3);
        }
    }

    /** Host activity. */
    final Audio158867 audio;
}
