package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track info dialog with only the title and details. Artist, album, year and comment
 * are always blanked.
 */
final class PrimaryTrackInfoRunnable implements Runnable {
	final Audio158778 activity;
	final AudioItem item;

	PrimaryTrackInfoRunnable(Audio158778 audio,
			AudioItem audioItem) {
		activity = audio;
		item = audioItem;
	}

	@Override
	public final void run() {
		// Dialog 3 is the progress dialog.
		activity.removeDialog(3);

		Audio158778.clearPendingTrackItem(activity);

		Audio158778.clearTrackInfoTask(activity);

		activity.trackTitle = item.getTitle();
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackYear = "";

		activity.trackComment = "";
		activity.trackDetails = item.getDescription();

		Audio158778.resetTrackInfoScroll(activity);

		activity.trackInfoShown = true;
		// Dialog 2 is the track info dialog.
		activity.showDialog(2);
	}
}
