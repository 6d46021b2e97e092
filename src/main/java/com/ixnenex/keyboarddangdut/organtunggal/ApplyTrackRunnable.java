package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Runnable that shows the track info dialog without extra track details
 */
final class ApplyTrackRunnable implements Runnable {
	final Audio158687 activity;
	final AudioItem item;

	ApplyTrackRunnable(Audio158687 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Reset state and populate the basic details
		Audio158687.clearPendingTrackItem(activity);
		Audio158687.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		// This path has no track details, so artist, album and year are always blank.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		// Prepare and show the full track info dialog
		Audio158687.resetTrackInfoScroll(activity);
		// This flag is set before showDialog(2); the cancel and click reset listeners clear it
		// again.
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
