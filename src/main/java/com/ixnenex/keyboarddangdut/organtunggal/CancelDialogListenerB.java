package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog it is attached to is cancelled, so the flag matches the
 * screen.
 */
final class CancelDialogListenerB implements DialogInterface.OnCancelListener {
    
    final Audio158860 activity;
    
    CancelDialogListenerB(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
