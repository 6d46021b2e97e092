/*
 * Cancelling the loading dialog cancels the running trackInfoTask with interruption, clears the
 * task and the pending item, and removes dialog 3. With no task, nothing is changed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class TrackLoadCancelListener implements DialogInterface.OnCancelListener {

    final Audio158894 audio;

    TrackLoadCancelListener(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.pendingTrackItem = null;
            audio.removeDialog(3);
        }
    }
}
