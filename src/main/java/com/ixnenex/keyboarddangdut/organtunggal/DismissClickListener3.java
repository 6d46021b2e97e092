/*
 * Any dialog button, whatever its which value, clears Audio158779's showingTrackInfo flag and does
 * nothing else.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener {
    final Audio158779 activity;

    DismissClickListener3(Audio158779 audio158779) {
        this.activity = audio158779;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.showingTrackInfo = false;
    }
}
