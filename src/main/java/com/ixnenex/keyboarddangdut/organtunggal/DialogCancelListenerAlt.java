package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Resets showingTrackInfo on the activity whenever the dialog is cancelled, such as by pressing
 * back.
 */
final class DialogCancelListenerAlt implements DialogInterface.OnCancelListener {
	DialogCancelListenerAlt(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}

	final Audio158903 audio;
}
