/*
 * Handles a cancel of the loading dialog by stopping the running track info task, clearing the
 * task and pending item, and removing dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelCachedLoadTaskListener implements
		DialogInterface.OnCancelListener {
	final Audio158688 activity;

	CancelCachedLoadTaskListener(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// When no task is running, the cancel does nothing.
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			Audio158688.clearTrackInfoTask(activity);
			Audio158688.clearPendingTrackItem(activity);
			activity.removeDialog(3);
		}
	}
}
