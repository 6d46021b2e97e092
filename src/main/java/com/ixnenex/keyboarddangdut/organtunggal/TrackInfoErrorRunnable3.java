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
        // The literal 1 equals Toast.LENGTH_LONG, so the message stays up for the long duration.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
