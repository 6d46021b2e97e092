package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Listener for track info loading completion
 */
final class TrackInfoListener2 implements TrackInfoListener {
	final Audio158687 activity;
	final AudioItem item;

	TrackInfoListener2(Audio158687 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo) {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Reset and populate the track info fields
		Audio158687.clearPendingTrackItem(activity);
		activity.trackInfoTitle = item.getTitle();

		// A null trackInfo still shows the dialog, with artist, album and year blanked so no
		// values carry over from an earlier track.
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}

		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		// Prepare and show the full track info dialog
		Audio158687.resetTrackInfoScroll(activity);
		// This flag is set before showDialog(2); the cancel and click reset listeners clear it
		// again.
		activity.showingTrackInfo = true;
		Audio158687.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
