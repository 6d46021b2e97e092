package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable5
    implements Runnable {

    TrackInfoErrorRunnable5(Audio158686 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio158686 activity;
}
