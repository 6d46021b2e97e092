/*
 * Clears showingTrackInfo when the dialog is cancelled, the same change DialogClickListener3 makes
 * on a button click.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnCancelListener {
    final Audio158680 activity;

    DialogDismissListener(Audio158680 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
