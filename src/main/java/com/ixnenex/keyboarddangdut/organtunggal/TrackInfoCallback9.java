/*
 * Handles the loaded metadata for one Audio158771 item: it closes dialog 3, fills the screen's
 * track info fields and shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback9 implements TrackInfoListener {

	final Audio158771 audio;
	final AudioItem item;

	TrackInfoCallback9(Audio158771 audio, AudioItem item) {

		this.audio = audio;
		this.item = item;
	}

	public final void onMetadataLoaded(TrackInfo trackInfo) {
		audio.removeDialog(3);
		audio.gettingTrackInfoItem = null;

		// Show track info
		audio.trackInfoTitle = item.getTitle();

		// A null trackInfo still shows the dialog, with blank artist, album and year. The title
		// and description always come from the item.
		if (trackInfo != null) {
			audio.trackInfoArtist = trackInfo.getArtist();
			audio.trackInfoAlbum = trackInfo.getAlbum();
			audio.trackInfoYear = trackInfo.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}

		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		// The task is cleared only here, just before the dialog is shown.
		audio.trackInfoTask = null;
		audio.showDialog(2);
	}

}
