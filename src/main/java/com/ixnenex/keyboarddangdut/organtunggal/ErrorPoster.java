/*
 * Runnable bound to one Audio158704 and one AudioItem. Each run closes dialog 3, clears
 * pendingItem and trackInfoTask, fills the trackInfo fields from the item and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ErrorPoster implements Runnable {
	ErrorPoster(Audio158704 a, AudioItem t) {
		owner = a;
		track = t;
	}
	
    /**
     * Fallback view: opens dialog 2 with only title and description, every other field blank.
     */
    public final void run() {
		owner.removeDialog(3);
		owner.pendingItem = null;
		owner.trackInfoTask = null;
		owner.trackInfoTitle = track.getTitle();
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = track.getDescription();
		owner.trackInfoScrollY = 0;
		// Set before showDialog(2) so the flag is already true when the dialog is built.
		owner.showingTrackInfo = true;
		owner.showDialog(2);
    }

	final Audio158704 owner;
	final AudioItem track;
}
