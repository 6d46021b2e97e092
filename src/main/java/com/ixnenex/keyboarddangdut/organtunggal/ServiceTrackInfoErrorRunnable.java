/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched. Audio158895's
 * track-info fields and pending item are left untouched.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class ServiceTrackInfoErrorRunnable implements Runnable {

    final Audio158895 audio;

    ServiceTrackInfoErrorRunnable(Audio158895 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
