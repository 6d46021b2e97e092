/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, for example with the
 * back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
	DialogCancelListener3(Audio158902 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}

	final Audio158902 audio;
}
