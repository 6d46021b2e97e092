/*
 * Shows dialog 2 for the item with only its title and description, blanking artist, album, year
 * and shoutcast, after removing dialog 3 and clearing the fetch task and item.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackSwitchRunnable implements Runnable {
	TrackSwitchRunnable(Audio158902 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.gettingTrackInfoItem = null;
		audio.trackInfoFetchTask = null;
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		// Offset 0 makes the dialog open scrolled to the top.
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
	
	final Audio158902 audio;
	final AudioItem item;
}
