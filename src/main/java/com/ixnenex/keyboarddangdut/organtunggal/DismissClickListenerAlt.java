/*
 * Any dialog button, whatever its which value, clears Audio158781's showingTrackInfo flag and does
 * nothing else.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissClickListenerAlt implements DialogInterface.OnClickListener {
    final Audio158781 activity;

    DismissClickListenerAlt(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.showingTrackInfo = false;
    }
}
