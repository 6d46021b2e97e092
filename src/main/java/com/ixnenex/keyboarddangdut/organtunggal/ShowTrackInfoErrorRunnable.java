package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Runnable that shows an error toast when track info cannot be loaded
 */
final class ShowTrackInfoErrorRunnable implements Runnable {
	final Audio158688 activity;

	ShowTrackInfoErrorRunnable(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Only the loading dialog is removed; the track info fields and flag stay unchanged.
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
