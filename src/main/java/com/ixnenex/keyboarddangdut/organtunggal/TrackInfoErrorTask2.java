/*
 * Error path for Audio158788. It changes no track info field or flag and opens no dialog, unlike
 * the paths that fall back to item data.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorTask2 implements Runnable {
    final Audio158788 activity;

    TrackInfoErrorTask2(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        // Dismisses dialog 3, then shows a long toast.
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
