package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

// Closes the loading dialog and reports that the track info could not be loaded.
final class TrackInfoErrorRunnableAlt implements Runnable {
    final Audio158900 activity;

    TrackInfoErrorRunnableAlt(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(3);
        // LENGTH_LONG keeps this failure message up for the longer standard toast duration.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
