package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Runnable that shows an error toast when track info cannot be loaded
 */
final class ShowTrackErrorRunnable implements Runnable {
	final Audio158687 activity;

	ShowTrackErrorRunnable(Audio158687 activity) {
		this.activity = activity;
	}

	/**
	 * Only the loading dialog is removed; track info fields and the showingTrackInfo flag stay as
	 * they were.
	 */
	@Override
	public final void run() {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Show an error toast
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
