package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo for any button of the dialog; the value of which is never checked.
 */
final class DismissDialogListenerB implements DialogInterface.OnClickListener {
    
    final Audio158860 activity;
    
    DismissDialogListenerB(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
