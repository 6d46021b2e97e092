/*
 * When the progress dialog is canceled, cancels the host's metadata task, resets the
 * track-information panel and fields, and removes the dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels the metadata loading task from its progress dialog.
 */
final class LoadTaskCancelListener2 implements DialogInterface.OnCancelListener {
    LoadTaskCancelListener2(Audio158864 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no task, nothing is reset and dialog 3 stays. cancel(true) may interrupt the task,
        // and the reset happens without waiting for it to stop.
        if (audio.metadataTask != null) {
            audio.metadataTask.cancel(true);
            Audio158864.refreshTrackInfoPanel(audio);
            Audio158864.clearTrackInfo(audio);
            audio.removeDialog(3);
        }
    }

    /** Host activity. */
    final Audio158864 audio;
}
