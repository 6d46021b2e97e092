/*
 * Opens the Audio158690 track info dialog for an item without any metadata: dialog 3 is closed,
 * title and description come from the item, and artist, album, year and shoutcast are blanked.
 */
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
		this.audio.removeDialog(messageId);
		this.audio.trackInfoItem = null;
		this.audio.trackInfoTask = null;
		this.audio.trackInfoTitle = item.getTitle();
		this.audio.trackInfoArtist = "";
		this.audio.trackInfoAlbum = "";
		this.audio.trackInfoYear = "";
		this.audio.trackInfoShoutcast = "";
		this.audio.trackInfoDescription = item.getDescription();
		this.audio.trackInfoScrollY = 0;
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
	}
}
