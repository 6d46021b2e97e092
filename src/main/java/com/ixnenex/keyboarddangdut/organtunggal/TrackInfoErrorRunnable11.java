package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Closes the progress dialog and shows a long toast saying the track info could not be fetched.
 */
final class TrackInfoErrorRunnable11 implements Runnable {
	final Audio158778 activity;

	TrackInfoErrorRunnable11(Audio158778 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		// So the user knows that there is a problem.
		activity.removeDialog(3);

		Toast.makeText(activity, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
