/*
 * Fills the owner's track-info fields when metadata loading finishes, and swaps dialog 3 for
 * dialog 2. The title and description come from the track; the artist, album and year come from
 * the loaded info, or are left blank.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadListener implements TrackInfoListener {
	TrackLoadListener(Audio158703 a, AudioItem t) {
		owner = a;
		track = t;
	}
	
	public final void onMetadataLoaded(final TrackInfo newTrackInfo) {
		owner.removeDialog(3);
		
		Audio158703.clearTrackInfoItem(owner);								
		owner.trackInfoTitle = track.getTitle();

		// A null result still opens the dialog, with only the track's own fields filled and the
		// rest empty.
		if (newTrackInfo != null) {
			owner.trackInfoArtist = newTrackInfo.getArtist();
			owner.trackInfoAlbum = newTrackInfo.getAlbum();
			owner.trackInfoYear = newTrackInfo.getYear();
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = track.getDescription();

		Audio158703.resetTrackInfoScroll(owner);
		
		owner.showingTrackInfo = true;
		Audio158703.clearTrackInfoTask(owner);
		owner.showDialog(2);
	}

	final Audio158703 owner;
	final AudioItem track;
}
