/*
 * Cancelling the dialog this listener is attached to clears Audio158781's showingTrackInfo flag,
 * so the activity no longer treats track info as shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio158781 activity;

    DismissCancelListenerAlt(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.showingTrackInfo = false;
    }
}
