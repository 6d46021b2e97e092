/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info string; it touches
 * views, so it must run on the main thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable12 implements Runnable {
	final Audio158787 playerActivity;

	TrackInfoErrorRunnable12(Audio158787 playerActivity) {
		this.playerActivity = playerActivity;
	}

	public final void run() {
		this.playerActivity.removeDialog(3);
		Toast.makeText(this.playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
