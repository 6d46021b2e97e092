package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioInfoCallback implements TrackInfoListener {
	final Audio158690 audio;
	final AudioItem item;

	AudioInfoCallback(Audio158690 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo info) {
		final int messageId = 3;
		// Dialog 3 is removed before dialog 2 opens.
		this.audio.removeDialog(messageId);
		Audio158690.access$5000(this.audio);
		this.audio.infoItemName = this.item.getTitle();
		// A null info still opens the dialog, with empty headline, subtitle and summary.
		if (null != info) {
			this.audio.infoHeadline = info.getArtist();
			this.audio.infoSubtitle = info.getAlbum();
			this.audio.infoSummary = info.getYear();
		} else {
			this.audio.infoHeadline = "";
			this.audio.infoSubtitle = "";
			this.audio.infoSummary = "";
		}
		this.audio.infoExtra = "";
		this.audio.infoItemDescription = item.getDescription();
		Audio158690.access$4600(this.audio);
		// Set before showDialog(2); the dialog's cancel and click listeners clear it again.
		this.audio.infoDialogShowing = true;
		Audio158690.access$5300(this.audio);
		this.audio.showDialog(2);
	}
}
