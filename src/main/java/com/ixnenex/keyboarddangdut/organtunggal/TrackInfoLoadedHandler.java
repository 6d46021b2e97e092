/*
 * Callback for a finished metadata load. It closes the loading dialog and clears the pending item
 * and the task. Title and note come from the item; artist, album and year come from the info. It
 * then opens the track-info dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Fills the track-info fields from the item and the loaded info, then shows the track-info dialog.
final class TrackInfoLoadedHandler implements TrackInfoListener {
    final Audio158898 audio;
    final AudioItem item;

    TrackInfoLoadedHandler(final Audio158898 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    public final void onMetadataLoaded(final TrackInfo info) {
		audio.removeDialog(3);
		audio.pendingTrackInfoItem = null;
		audio.trackInfoTitle = item.getTitle();
		// A null info leaves artist, album and year as empty strings.
		if (info != null) {
			audio.trackInfoArtist = info.getArtist();
			audio.trackInfoAlbum = info.getAlbum();
			audio.trackInfoYear = info.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoNote = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.metadataTask = null;
		audio.showDialog(2);
	}
}
