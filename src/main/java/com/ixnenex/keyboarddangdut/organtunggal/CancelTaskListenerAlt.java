package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancelling the dialog stops a pending info task, drops the task and its item, and removes dialog
 * 3; a null task makes it a no-op.
 */
final class CancelTaskListenerAlt implements DialogInterface.OnCancelListener {
	CancelTaskListenerAlt(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			audio.infoTask = null;
			audio.trackInfoItem = null;
			audio.removeDialog(3);
		}
	}
	
	final Audio158903 audio;
}
