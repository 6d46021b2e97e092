package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioPlayRunnable implements Runnable {
	final Audio158690 audio;
	final AudioItem item;

	AudioPlayRunnable(Audio158690 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		final int messageId = 3;
		// Dialog 3 goes before dialog 2 is shown.
		this.audio.removeDialog(messageId);
		Audio158690.access$5000(this.audio);
		Audio158690.access$5300(this.audio);
		this.audio.infoItemName = item.getTitle();
		this.audio.infoHeadline = "";
		this.audio.infoSubtitle = "";
		this.audio.infoSummary = "";
		this.audio.infoExtra = "";
		this.audio.infoItemDescription = item.getDescription();
		Audio158690.access$4600(this.audio);
		this.audio.infoDialogShowing = true;
		this.audio.showDialog(2);
	}
}
