package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable7 implements Runnable {

	final Audio158771 audio;
	final AudioItem item;

	ShowTrackInfoRunnable7(Audio158771 audio, AudioItem item) {

		this.audio = audio;
		this.item = item;
	}

	/**
	 * Shows dialog 2 with only the item's title and details. Artist, album, year and shoutcast are
	 * blanked.
	 */
	public final void run() {
		audio.removeDialog(3);
		audio.showLoadingAlbum();
		audio.removeAlbum();

		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDetails = item.getDescription();
		audio.updateAlbum();
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}

}
