package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

// Closes the loading dialog and reports that the track info could not be loaded.
final class TrackInfoErrorRunnable3 implements Runnable {
    final Audio158898 activity;

    TrackInfoErrorRunnable3(final Audio158898 activity) {
        this.activity = activity;
    }

    public final void run() {
		activity.removeDialog(3);
        // Toast.LENGTH_LONG keeps the message up for the long duration.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
