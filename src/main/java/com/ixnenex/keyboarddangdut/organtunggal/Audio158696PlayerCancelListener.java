/*
 * Sets showingTrackInfo to false when the dialog this listener is attached to is cancelled, for
 * example by the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158696PlayerCancelListener implements
        DialogInterface.OnCancelListener {

    final Audio158696 activity;

    Audio158696PlayerCancelListener(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.showingTrackInfo = false;
    }
}
