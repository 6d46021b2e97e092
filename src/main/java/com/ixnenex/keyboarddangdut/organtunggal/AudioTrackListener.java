package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioTrackListener implements PlaybackListener {
	final Audio158690 audio;
	final AudioItem item;

	AudioTrackListener(Audio158690 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadata(StreamMetadata metadata) {
		this.audio.postTrackInfo(this.item, metadata);
	}

	@Override
	public final void onError(String aid, int error) {
		final String msg = "onError: " + error + " for: " + aid;
		switch (error) {
		// Only codes -3 and -1 record the item key in lastBadHtml; every other code is dropped.
		case -3:
		case -1:
			this.audio.lastBadHtml = aid;
			break;
		default:
			break;
		}
	}
}
