/*
 * Shows the track info dialog for an item with no metadata: after closing dialog 3 and clearing
 * pending info, title and detail come from the item and artist, album, year and shoutcast are
 * blank.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoRunnable3 implements Runnable {
	final Audio158787 playerActivity;
	final AudioItem item;

	TrackInfoRunnable3(Audio158787 playerActivity, AudioItem item) {
		this.playerActivity = playerActivity;
		this.item = item;
	}

	public final void run() {
		playerActivity.removeDialog(3);
		 Audio158787.clearPendingInfo(this.playerActivity);
		    // resetInfoFields runs here before the fields are written, whereas
		    // MetadataLoadCallback calls it after prepareDialog.
		    Audio158787.resetInfoFields(this.playerActivity);
		    this.playerActivity.trackInfoTitle = this.item.getTitle();
		    this.playerActivity.trackInfoArtist = "";
		    this.playerActivity.trackInfoAlbum = "";
		    this.playerActivity.trackInfoYear = "";
		    this.playerActivity.trackInfoShoutcast = "";
		    this.playerActivity.trackInfoDetail = this.item.getDescription();
		    Audio158787.prepareDialog(this.playerActivity);
		    this.playerActivity.showingTrackInfo = true;
		    this.playerActivity.showDialog(2);
	}
}
