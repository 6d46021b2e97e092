/*
 * Button listener for the track info dialog of an Audio158895. It ignores the dialog argument and
 * writes nothing on the activity except showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Any button clears showingTrackInfo; which button was pressed is ignored.
 */
final class TrackInfoOkListener158895 implements DialogInterface.OnClickListener {

    final Audio158895 audio;

    TrackInfoOkListener158895(Audio158895 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
