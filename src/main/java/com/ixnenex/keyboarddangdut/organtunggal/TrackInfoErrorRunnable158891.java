/*
 * Closes dialog 3 and shows a long toast saying the track info could not be obtained. pendingItem
 * and infoTask are left unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable158891 implements Runnable {
    private final Audio158891 activity;

    TrackInfoErrorRunnable158891(Audio158891 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
