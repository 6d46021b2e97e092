/*
 * Fills the activity's track-info fields from the loaded TrackInfo and the item, clears the fetch
 * task and item, then swaps dialog 3 for dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallback implements TrackInfoListener {
	TrackLoadCallback(Audio158902 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(TrackInfo info) {
		audio.removeDialog(3);
		audio.gettingTrackInfoItem = null;
		audio.trackInfoTitle = item.getTitle();
		// A null info leaves artist, album and year as empty strings, not null, while title and
		// description always come from the item.
		if (info != null) {
			audio.trackInfoArtist = info.getArtist();
			audio.trackInfoAlbum = info.getAlbum();
			audio.trackInfoYear = info.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		// The scroll offset is reset so the new dialog opens at the top.
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.trackInfoFetchTask = null;
		audio.showDialog(2);
	}
	
	final Audio158902 audio;
	final AudioItem item;
}
