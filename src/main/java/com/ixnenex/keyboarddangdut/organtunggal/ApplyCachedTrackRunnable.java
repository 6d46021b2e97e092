package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Runnable that shows the track info dialog without extra track details
 */
final class ApplyCachedTrackRunnable implements Runnable {
	final Audio158688 activity;
	final AudioItem item;

	ApplyCachedTrackRunnable(Audio158688 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Reset and populate track info fields
		Audio158688.clearPendingTrackItem(activity);
		Audio158688.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		// This path has no track details, so artist, album and year are always blank.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoSource = item.getDescription();

		// Show the track info dialog
		Audio158688.resetTrackInfoScroll(activity);
		// This flag is set before showDialog(2); the cancel and click reset listeners clear it
		// again.
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
