package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears the track info flag when the dialog is cancelled
 */
final class CancelDialogResetListener implements DialogInterface.OnCancelListener {
	final Audio158688 activity;

	CancelDialogResetListener(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Only the flag is reset; the track info fields keep their values until the next reset.
		activity.showingTrackInfo = false;
	}
}
