/*
 * Closes dialog 3 on the alternate player, fills track info from the item and its stream metadata,
 * resets the info scroll offset, opens dialog 2 and checks the item's uri with
 * isDifferentFromLast.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackStartRunnableAlt implements Runnable {
	final Audio158788 playerActivityAlt;
	final AudioItem item;
	final StreamMetadata trackInfo;

	PlaybackStartRunnableAlt(Audio158788 playerActivityAlt,
			AudioItem item, StreamMetadata trackInfo) {
		this.playerActivityAlt = playerActivityAlt;
		this.item = item;
		this.trackInfo = trackInfo;
	}

	/**
	 * Dialog 3 is removed and the info fields are prepared before dialog 2 shows.
	 */
	public final void run() {
		playerActivityAlt.removeDialog(3);
		playerActivityAlt.setTrackInfo(this.item,
				this.trackInfo);
		// Zeroing trackInfoScrollY resets the stored scroll offset before the dialog opens.
		playerActivityAlt.trackInfoScrollY = 0;

		playerActivityAlt.showingTrackInfo = true;
		playerActivityAlt.showDialog(2);
		playerActivityAlt.isDifferentFromLast(this.item.getUri());
	}
}
