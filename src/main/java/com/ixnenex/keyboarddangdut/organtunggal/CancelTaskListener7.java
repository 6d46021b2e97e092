/*
 * On dialog cancel, cancels any running track info task with interruption, clears that task and
 * the pending item on the activity, and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener7 implements DialogInterface.OnCancelListener {
	final Audio158778 activity;

	CancelTaskListener7(Audio158778 audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			Audio158778.clearTrackInfoTask(activity);
			Audio158778.clearPendingTrackItem(activity);
			activity.removeDialog(3);
		}
	}
}
