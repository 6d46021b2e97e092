/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched. Toast needs a
 * Looper thread, so it must run on the UI thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable10
implements Runnable {
    final Audio158773 activity;

    TrackInfoErrorRunnable10(Audio158773 audio158773) {
        this.activity = audio158773;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
