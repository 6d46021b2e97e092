/*
 * Receives loaded track metadata for one AudioItem and fills the Audio158690 track info fields,
 * then swaps dialog 3 for dialog 2 to show them.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioInfoCallback implements TrackInfoListener {
	final Audio158690 audio;
	final AudioItem item;

	AudioInfoCallback(Audio158690 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(final TrackInfo info) {
		final int messageId = 3;
		this.audio.removeDialog(messageId);
		this.audio.trackInfoItem = null;
		this.audio.trackInfoTitle = this.item.getTitle();
		// A null result still opens the dialog, with blank artist, album and year.
		if (null != info) {
			this.audio.trackInfoArtist = info.getArtist();
			this.audio.trackInfoAlbum = info.getAlbum();
			this.audio.trackInfoYear = info.getYear();
		} else {
			this.audio.trackInfoArtist = "";
			this.audio.trackInfoAlbum = "";
			this.audio.trackInfoYear = "";
		}
		this.audio.trackInfoShoutcast = "";
		this.audio.trackInfoDescription = item.getDescription();
		this.audio.trackInfoScrollY = 0;
		this.audio.showingTrackInfo = true;
		// With trackInfoTask null, DialogCancelTaskListener finds no task left to cancel.
		this.audio.trackInfoTask = null;
		this.audio.showDialog(2);
	}
}
