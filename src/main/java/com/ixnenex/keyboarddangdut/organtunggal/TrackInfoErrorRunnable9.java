/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info text, using Audio158771
 * as the context.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable9 implements Runnable {

	final Audio158771 audio;

	TrackInfoErrorRunnable9(Audio158771 audio) {

		this.audio = audio;
	}

	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}

}
