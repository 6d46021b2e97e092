/*
 * When the dialog it is attached to is cancelled, this listener clears the activity's
 * showingTrackInfo flag, the same effect DialogOkListener2 has on a click.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

    final Audio158689 owner;

    DismissCancelListener(Audio158689 activity) {
        owner = activity;
    }

    public void onCancel(DialogInterface dialog) {
        owner.showingTrackInfo = false;
    }
}
