package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Shows an error toast when track info cannot be retrieved.
 * Type: Runnable
 */
final class TrackInfoErrorRunnable8 implements Runnable {
    final Audio158768 activity;

    TrackInfoErrorRunnable8(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Removes dialog 3 and shows a long toast; no track info field is touched.
     */
    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
