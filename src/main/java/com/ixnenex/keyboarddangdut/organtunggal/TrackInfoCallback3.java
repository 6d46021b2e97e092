/*
 * Fills the owner's track-info fields from loaded metadata and shows dialog 2, after removing
 * dialog 3 and clearing the pending item.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback3 implements TrackInfoListener {
	final Audio158897 owner;
	final AudioItem item;

	TrackInfoCallback3(Audio158897 owner1, AudioItem item1)
	{
		owner = owner1;
		item = item1;
	}

	
	@Override
	public void onMetadataLoaded(TrackInfo info) {
		owner.removeDialog(3);
		owner.pendingTrackInfoItem = null;
		owner.trackInfoTitle = item.getTitle();
		// A null info blanks artist, album and year; the title and description come from the item
		// in both cases.
		if (info != null) {
			owner.trackInfoArtist = info.getArtist();
			owner.trackInfoAlbum = info.getAlbum();
			owner.trackInfoYear = info.getYear();
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();
		owner.trackInfoScrollY = 0;

		owner.showingTrackInfo = true;
		owner.trackInfoTask = null;
		owner.showDialog(2);
	}

}
