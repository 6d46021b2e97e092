package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio158690 audio;

	DialogCancelTaskListener(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Does nothing when trackInfoTask is null; otherwise interrupts the task and removes
		// dialog 3.
		if (null != this.audio.trackInfoTask) {
			this.audio.trackInfoTask.cancel(true);
			this.audio.trackInfoTask = null;
			this.audio.trackInfoItem = null;
			final int messageId = 3;
			this.audio.removeDialog(messageId);
		}
	}
}
