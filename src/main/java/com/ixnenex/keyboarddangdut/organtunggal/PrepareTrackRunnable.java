/*
 * Swaps dialog 3 for dialog 2 for one Audio158773 item. It stores the item's stream metadata as
 * track info, scrolls the info back to the top and sets showingInfo before showing the dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PrepareTrackRunnable implements Runnable {

	final AudioItem item;
	final StreamMetadata result;
	final Audio158773 audio;

	PrepareTrackRunnable(Audio158773 audio, AudioItem item, StreamMetadata result) {

		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	public final void run() {
		audio.removeDialog(3);
		audio.setTrackInfo(item, result);
		audio.infoScrollY = 0;
		audio.showingInfo = true;
		audio.showDialog(2);
		// This runs after showDialog and receives the item's URI.
		audio.isNewHtml(item.getUri());
	}

}
