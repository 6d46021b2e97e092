/*
 * Shows dialog 2 with just the track's own title and description, after removing dialog 3,
 * clearing the pending track-info item and task, and blanking the artist, album, year and
 * shoutcast fields.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackRunnable2 implements Runnable {
	ShowTrackRunnable2(Audio158703 a, AudioItem t) {
		owner = a;
		track = t;
	}
	
    public final void run() {
		owner.removeDialog(3);
		Audio158703.clearTrackInfoItem(owner);
		Audio158703.clearTrackInfoTask(owner);
		owner.trackInfoTitle = track.getTitle();
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = track.getDescription();
		Audio158703.resetTrackInfoScroll(owner);
		owner.showingTrackInfo = true;
		owner.showDialog(2);
    }

	final Audio158703 owner;
	final AudioItem track;
}
