/*
 * On any click in the dialog it is attached to, this listener clears the activity's
 * showingTrackInfo flag; which button was pressed is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogOkListener2 implements DialogInterface.OnClickListener {

    final Audio158689 owner;

    DialogOkListener2(Audio158689 activity) {
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.showingTrackInfo = false;
    }
}
