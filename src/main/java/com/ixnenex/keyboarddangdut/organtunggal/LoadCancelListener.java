/*
 * On cancel, cancels the running trackInfoLoadTask, clears the task and pending item references,
 * and removes dialog 3. When no task is set, nothing happens, and dialog 3 is not removed here.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// DialogInterface.OnCancelListener: progress dialog cancel
final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio158699 audio;

    LoadCancelListener(Audio158699 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.trackInfoLoadTask != null) {
            audio.trackInfoLoadTask.cancel(true);
            Audio158699.clearTrackInfoTask(audio);
            Audio158699.clearPendingTrackItem(audio);
            audio.removeDialog(3);
        }
    }
}
