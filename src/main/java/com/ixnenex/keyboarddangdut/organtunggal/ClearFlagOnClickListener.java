package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears the track info display flag on button click.
 * Type: OnClickListener
 */
final class ClearFlagOnClickListener implements DialogInterface.OnClickListener {
    final Audio158768 activity;

    ClearFlagOnClickListener(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Any button clears the flag, since which is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
