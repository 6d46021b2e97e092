package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancels track info retrieval if the dialog is closed.
 * Type: OnCancelListener
 */
final class CancelTrackInfoListener3 implements DialogInterface.OnCancelListener {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;

    CancelTrackInfoListener3(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Does nothing while no task is set. Otherwise it cancels the task with interruption allowed,
     * resets and clears the track info, and removes dialog 3.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
