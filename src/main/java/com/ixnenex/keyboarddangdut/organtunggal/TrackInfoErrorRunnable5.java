/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message. trackInfoTask
 * and the pending item are left as they are.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable5
    implements Runnable {

    TrackInfoErrorRunnable5(Audio158686 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Audio158686 activity;
}
