/*
 * Shows dialog 2 for an item using only its title and url. Before that it removes dialog 3, drops
 * the pending item and the load task, and empties the artist, album, year and shoutcast fields.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable2 implements Runnable {
	final Audio158680 activity;
	final AudioItem item;

	ShowTrackInfoRunnable2(Audio158680 audio, AudioItem trackItem) {
		activity = audio;
		item = trackItem;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio158680.clearPendingTrackItem(activity);
		Audio158680.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoUrl = item.getDescription();
		Audio158680.resetTrackInfoScroll(activity);
		// The flag is raised before showDialog, and the dialog listeners set it back to false.
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
