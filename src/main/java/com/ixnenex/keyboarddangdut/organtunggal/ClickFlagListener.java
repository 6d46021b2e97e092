/*
 * Any click on the dialog, whichever button it is, clears Audio158771's showingTrackInfo flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {

	final Audio158771 audio;

	ClickFlagListener(Audio158771 audio) {

		this.audio = audio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
