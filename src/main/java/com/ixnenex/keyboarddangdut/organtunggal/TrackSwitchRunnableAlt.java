/*
 * Removes dialog 3, drops trackInfoItem and infoTask, and opens dialog 2 showing only the item's
 * title and description, with the other fields set to empty strings.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackSwitchRunnableAlt implements Runnable {
	TrackSwitchRunnableAlt(Audio158903 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.trackInfoItem = null;
		audio.infoTask = null;
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		// Resetting to 0 opens the dialog at its top.
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
	
	final Audio158903 audio;
	final AudioItem item;
}
