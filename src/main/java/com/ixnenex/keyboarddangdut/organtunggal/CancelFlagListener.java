/*
 * Clears Audio158771's showingTrackInfo flag when the dialog is cancelled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {

	final Audio158771 audio;

	CancelFlagListener(Audio158771 audio) {

		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
