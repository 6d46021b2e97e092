/*
 * Replaces dialog 3 with dialog 2 for the item: posts its metadata, resets the track-info scroll
 * to the top, sets showingTrackInfo, then passes the item's URI to differsFromLast.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayItemRunnable implements Runnable {
	PlayItemRunnable(Audio158903 audio, AudioItem item, StreamMetadata meta) {
		this.audio = audio;
		this.item = item;
		this.meta = meta;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.postMetadata(item, meta);
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		audio.differsFromLast(item.getUri());
	}
	
	final Audio158903 audio;
	final AudioItem item;
	final StreamMetadata meta;
	
}
