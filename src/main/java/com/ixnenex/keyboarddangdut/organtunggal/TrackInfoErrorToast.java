/*
 * Closes dialog 3 of Audio158690 and shows a long toast with the unable_to_get_track_info string,
 * for when track info cannot be fetched.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
	final Audio158690 audio;

	TrackInfoErrorToast(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		final int messageId = 3;
		this.audio.removeDialog(messageId);
		final int error = R.string.unable_to_get_track_info;
		// Dialog 3 is removed before the toast.
		final int duration = Toast.LENGTH_LONG;
		Toast.makeText(this.audio, error, duration).show();
	}
}
