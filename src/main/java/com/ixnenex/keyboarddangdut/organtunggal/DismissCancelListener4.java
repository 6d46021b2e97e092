/*
 * Cancelling the dialog this listener is attached to clears Audio158779's showingTrackInfo flag,
 * so the activity no longer treats track info as shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissCancelListener4 implements DialogInterface.OnCancelListener {
    final Audio158779 activity;

    DismissCancelListener4(Audio158779 audio158779) {
        this.activity = audio158779;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.showingTrackInfo = false;
    }
}
