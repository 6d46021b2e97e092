/*
 * Clears the showingTrackInfo flag of Audio158690 when the dialog this listener is set on is
 * cancelled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener4 implements DialogInterface.OnCancelListener {
	final Audio158690 audio;

	DialogCancelListener4(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.audio.showingTrackInfo = false;
	}
}
