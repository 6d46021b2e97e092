/*
 * Clears the showingTrackInfo flag of Audio158690 when any button of the dialog this listener is
 * set on is clicked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener4 implements DialogInterface.OnClickListener {
	final Audio158690 audio;

	DialogClickListener4(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		this.audio.showingTrackInfo = false;
	}
}
