/*
 * Shows dialog 2 with only the item's title and description: removes dialog 3, drops the pending
 * item and task, blanks artist, album, year and shoutcast, resets the scroll offset to 0 and sets
 * showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ResetPlaybackRunnable implements Runnable {

	final Audio158897 owner;
	final AudioItem item;

	ResetPlaybackRunnable(Audio158897 owner1, AudioItem item1)
	{
		owner = owner1;
		item = item1;
	}
	@Override
	public void run() {
		owner.removeDialog(3);
		owner.pendingTrackInfoItem = null;
		// Set up a minimal Dialog with only the title and path filled in
		owner.trackInfoTask = null;
		owner.trackInfoTitle = item.getTitle();
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();

		owner.trackInfoScrollY = 0;

		owner.showingTrackInfo = true;
		owner.showDialog(2);

	}
}
