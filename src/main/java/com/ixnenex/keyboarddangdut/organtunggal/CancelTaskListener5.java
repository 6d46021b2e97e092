/*
 * On dialog cancel, it cancels a running track info task with interruption, clears the task and
 * its item, and removes dialog 3. When no task is running, it does nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener5 implements DialogInterface.OnCancelListener {

	final Audio158771 audio;

	CancelTaskListener5(Audio158771 audio) {

		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		// Cancel task
		if (audio.trackInfoTask != null) {
			audio.trackInfoTask.cancel(true);
			audio.trackInfoTask = null;
			audio.gettingTrackInfoItem = null;
			audio.removeDialog(3);
		}
	}
}
