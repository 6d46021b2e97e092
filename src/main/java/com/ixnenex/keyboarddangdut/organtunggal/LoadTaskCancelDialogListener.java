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
        // With metadataTask null, nothing is reset and dialog 3 is not removed here.
        if (audio.metadataTask != null) {
            // cancel(true) may interrupt the running task; the panel and dialog are reset
            // immediately without waiting for it to stop.
            audio.metadataTask.cancel(true);
            Audio158867.refreshTrackInfoPanel(audio);
            Audio158867.clearTrackInfo(audio);
            audio.removeDialog(3);
        }
    }

    /** Host activity. */
    final Audio158867 audio;
}
