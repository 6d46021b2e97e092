/*
 * Receives the loaded metadata for one item, fills the activity's track info fields from it and
 * swaps loading dialog 3 for track info dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Listener for track info loading completion
 */
final class CachedTrackInfoListener implements TrackInfoListener {
	final Audio158688 activity;
	final AudioItem item;

	CachedTrackInfoListener(Audio158688 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo) {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Set up track info fields
		Audio158688.clearPendingTrackItem(activity);
		activity.trackInfoTitle = item.getTitle();

		// A null result still opens the dialog, with artist, album and year empty and only the
		// title and source filled.
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}

		// The shoutcast field is always empty on this path.
		activity.trackInfoShoutcast = "";
		activity.trackInfoSource = item.getDescription();

		// Show the full track info dialog
		Audio158688.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		Audio158688.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
