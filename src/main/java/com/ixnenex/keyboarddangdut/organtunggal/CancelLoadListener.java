/*
 * Handles cancellation of dialog 3 by cancelling the track-info load task with interruption and
 * clearing the activity's task and pending item references.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
	final Audio158680 activity;

	CancelLoadListener(Audio158680 audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no task, the listener does nothing and dialog 3 is not removed here.
		if (activity.trackInfoLoadTask != null) {
			activity.trackInfoLoadTask.cancel(true);
			Audio158680.clearTrackInfoTask(activity);
			Audio158680.clearPendingTrackItem(activity);
			activity.removeDialog(3);
		}
	}
}
