package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// Clears the track-info flag when the dialog button is clicked.
final class LoadDialogClickListener implements DialogInterface.OnClickListener {
	final Audio158898 activity;

    LoadDialogClickListener(final Audio158898 activity) {
        this.activity = activity;
    }
	
    public final void onClick(final DialogInterface dialog, final int which) {
		// Any button clears the flag, whatever which is; the cancel listener does the same.
		activity.showingTrackInfo = false;
	}
}
