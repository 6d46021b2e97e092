/*
 * Shows dialog 2 for an item without fetching metadata. It closes dialog 3, clears the pending
 * task state, and takes the title and description from the item. Artist, album, year and shoutcast
 * are left blank, and the scroll is reset.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable7 implements Runnable {

	final Audio158771 audio;
	final AudioItem item;

	ShowTrackInfoRunnable7(Audio158771 audio, AudioItem item) {

		this.audio = audio;
		this.item = item;
	}

	public final void run() {
		audio.removeDialog(3);
		audio.gettingTrackInfoItem = null;
		audio.trackInfoTask = null;

		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}

}
