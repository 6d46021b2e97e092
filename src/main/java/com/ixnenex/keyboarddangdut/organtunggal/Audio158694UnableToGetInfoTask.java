/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string; task and info
 * fields are left untouched. It creates a Toast, so it must run on a thread with a Looper,
 * normally the main thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class Audio158694UnableToGetInfoTask implements Runnable {

    final Audio158694 activity;

    Audio158694UnableToGetInfoTask(Audio158694 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
