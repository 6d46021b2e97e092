/*
 * Removes dialog 3 on Audio158779 and shows the unable_to_get_track_info string as a long toast;
 * both calls touch UI, so it runs on the main thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class ShowTrackErrorRunnable3 implements Runnable {
    final Audio158779 activity;

    ShowTrackErrorRunnable3(Audio158779 audio158779) {
        this.activity = audio158779;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.removeDialog(3);
        // Dialog 3 is removed first.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
