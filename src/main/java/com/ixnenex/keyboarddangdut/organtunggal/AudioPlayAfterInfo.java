/*
 * Runs after stream metadata arrives for an item: closes dialog 3, fills and shows the Audio158694
 * track info in dialog 2, then calls isNewHtml with the item URI.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioPlayAfterInfo implements Runnable {
	final Audio158694 audio;
	final AudioItem item;
	final StreamMetadata result;

	AudioPlayAfterInfo(Audio158694 audio, AudioItem item,
			StreamMetadata result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		final int messageId = 3;
		this.audio.removeDialog(messageId);
		Audio158694.fillTrackInfo(this.audio, this.item, this.result);
		Audio158694.resetTrackInfoScroll(this.audio);
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
		Audio158694.isNewHtml(this.audio,
				item.getUri());
	}
}
