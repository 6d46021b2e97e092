/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, for example with the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158694PlayerCancelListener implements
        DialogInterface.OnCancelListener {

    final Audio158694 activity;

    Audio158694PlayerCancelListener(Audio158694 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.showingTrackInfo = false;
    }
}
