/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, leaving the
 * activity's track-info fields as they were.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class ShowTrackErrorRunnable2 implements Runnable {

    final Audio158689 activity;

    ShowTrackErrorRunnable2(Audio158689 activity) {
        this.activity = activity;
    }

    public void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, 
                R.string.unable_to_get_track_info, 
                Toast.LENGTH_LONG).show();
    }
}
