/*
 * Failure path of a track-info lookup for Audio158893's sibling screen; as a Runnable it can be
 * posted to the UI thread, where dialogs and toasts are handled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * removes the progress dialog and reports with a long toast that no track info could be had.
 */
final class MissingTrackInfoRunnable implements Runnable {
    final Audio158896 activity;

    MissingTrackInfoRunnable(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Removed before the toast, so the dialog does not wait on a result that will not come.
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
