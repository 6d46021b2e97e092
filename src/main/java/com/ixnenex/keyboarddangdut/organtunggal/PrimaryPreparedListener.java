package com.ixnenex.keyboarddangdut.organtunggal;

final class PrimaryPreparedListener implements TrackInfoListener {
	final Audio158778 activity;
	final AudioItem item;

	PrimaryPreparedListener(Audio158778 audio, AudioItem audioItem) {
		activity = audio;
		item = audioItem;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo) {
		// Dialog 3 is the progress dialog.
		activity.removeDialog(3);

		Audio158778.clearPendingTrackItem(activity);

		activity.trackTitle = item.getTitle();

		// A null trackInfo blanks artist, album and year instead of keeping the previous track's
		// values.
		if (trackInfo != null) {
			activity.trackArtist = trackInfo.getArtist();
			activity.trackAlbum = trackInfo.getAlbum();
			activity.trackYear = trackInfo.getYear();
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackYear = "";
		}

		// The comment is always cleared, and the details always come from the item.
		activity.trackComment = "";
		activity.trackDetails = item.getDescription();

		Audio158778.resetTrackInfoScroll(activity);

		// Set just before the dialog is shown. DismissCancelListener3 and DismissClickListener2
		// set it back to false.
		activity.trackInfoShown = true;

		Audio158778.clearTrackInfoTask(activity);

		// Dialog 2 is the track info dialog.
		activity.showDialog(2);
	}
}
