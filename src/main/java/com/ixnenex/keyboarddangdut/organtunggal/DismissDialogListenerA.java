/*
 * Clears trackInfoShowing when any button of the attached dialog is clicked; the value of which is
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissDialogListenerA implements DialogInterface.OnClickListener {
    
    final Audio158789 activity;
    
    DismissDialogListenerA(Audio158789 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.trackInfoShowing = false;
    }
}
