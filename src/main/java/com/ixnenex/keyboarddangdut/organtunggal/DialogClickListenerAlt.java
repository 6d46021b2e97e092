package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Any button click on the dialog resets showingTrackInfo on the activity, ignoring which button it
 * was.
 */
final class DialogClickListenerAlt implements DialogInterface.OnClickListener {
	DialogClickListenerAlt(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
	
	final Audio158903 audio;
}
