/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched; it must run on
 * the UI thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class ToastErrorRunnable implements Runnable {
	ToastErrorRunnable(Audio158902 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
	
	final Audio158902 audio;
}
