/*
 * Sets showingTrackInfo to false on any button press in the attached dialog; the button index is
 * ignored, so every button acts the same.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158696PlayerClickListener implements
        DialogInterface.OnClickListener {

    final Audio158696 activity;

    Audio158696PlayerClickListener(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.showingTrackInfo = false;
    }
}
