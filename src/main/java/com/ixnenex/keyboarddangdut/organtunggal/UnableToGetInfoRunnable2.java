/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string resource.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class UnableToGetInfoRunnable2 implements Runnable {
	final Audio158680 activity;

	UnableToGetInfoRunnable2(Audio158680 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
