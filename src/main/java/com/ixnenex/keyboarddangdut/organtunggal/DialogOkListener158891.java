/*
 * Click counterpart of DialogCancelListener158891. Both write false into infoDialogShowing on the
 * same Audio158891, so a click and a cancel leave the same state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Same flag reset as on cancel, but for a click. The button pressed is not checked.
 */
final class DialogOkListener158891 implements DialogInterface.OnClickListener {
    private final Audio158891 activity;

    DialogOkListener158891(Audio158891 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.infoDialogShowing = false;
    }
}
