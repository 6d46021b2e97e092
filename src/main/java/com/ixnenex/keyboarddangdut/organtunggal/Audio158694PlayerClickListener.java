/*
 * Clears showingTrackInfo when a button of the attached dialog is pressed; the button index i is
 * not read, so every button has the same effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158694PlayerClickListener
        implements DialogInterface.OnClickListener {

    final Audio158694 activity;

    Audio158694PlayerClickListener(Audio158694 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.showingTrackInfo = false;
    }
}
