/*
 * When tags finish loading for an Audio158704, this closes dialog 3 and drops pendingItem and
 * trackInfoTask. It fills the track info fields from the item and the tags, resets the scroll and
 * shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback7 implements TrackInfoListener {
	TrackInfoCallback7(Audio158704 a, AudioItem t) {
		owner = a;
		track = t;
	}
	
	public final void onMetadataLoaded(final TrackInfo newTrackInfo) {
		owner.removeDialog(3);
		
		owner.pendingItem = null;
		// Title and description always come from the item; only artist, album and year come from
		// the tags.
		owner.trackInfoTitle = track.getTitle();

		// A null result still opens the dialog, with artist, album and year blank.
		if (newTrackInfo != null) {
			owner.trackInfoArtist = newTrackInfo.getArtist();
			owner.trackInfoAlbum = newTrackInfo.getAlbum();
			owner.trackInfoYear = newTrackInfo.getYear();
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		
		// The shoutcast field is always blank for loaded tracks.
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = track.getDescription();

		owner.trackInfoScrollY = 0;
		
		owner.showingTrackInfo = true;
		owner.trackInfoTask = null;
		owner.showDialog(2);
	}

	final Audio158704 owner;
	final AudioItem track;
}
