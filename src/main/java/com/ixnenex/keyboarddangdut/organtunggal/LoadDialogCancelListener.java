package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// Clears the track-info flag when the dialog is cancelled.
final class LoadDialogCancelListener implements DialogInterface.OnCancelListener {
	final Audio158898 activity;

	LoadDialogCancelListener(final Audio158898 activity) {
	    this.activity = activity;
    }
		
    public final void onCancel(final DialogInterface dialog) {
		// Cancelling clears the flag just as the button click does, so either way out leaves it
		// false.
		activity.showingTrackInfo = false;
	}
}
