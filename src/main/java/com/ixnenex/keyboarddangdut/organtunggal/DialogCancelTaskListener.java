package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio158690 audio;

	DialogCancelTaskListener(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Does nothing when infoTask is null; otherwise interrupts the task and removes dialog 3.
		if (null != this.audio.infoTask) {
			this.audio.infoTask.cancel(true);
			Audio158690.access$5300(this.audio);
			Audio158690.access$5000(this.audio);
			final int messageId = 3;
			this.audio.removeDialog(messageId);
		}
	}
}
