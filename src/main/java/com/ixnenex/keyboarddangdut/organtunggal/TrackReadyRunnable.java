/*
 * Shows track info built from the item alone, without loaded metadata. It closes the loading
 * dialog and clears the pending item and task. Title and note come from the item, the other fields
 * are emptied, the scroll resets to 0 and the track-info dialog opens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Fills the track-info fields from the item alone, then shows the track-info dialog.
final class TrackReadyRunnable implements Runnable {
    final Audio158898 audio;
    final AudioItem item;

    TrackReadyRunnable(final Audio158898 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    public final void run() {
		audio.removeDialog(3);
		audio.pendingTrackInfoItem = null;
		audio.metadataTask = null;
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoNote = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
