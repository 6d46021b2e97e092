/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked, whatever its
 * which value.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {
	DialogClickListener2(Audio158902 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
	
	final Audio158902 audio;
}
