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
	 * Dialog 3 is removed and the info fields are prepared before dialog 2 shows. The download for
	 * the item's key starts last.
	 */
	public final void run() {
		playerActivityAlt.removeDialog(3);
		Audio158788.showTrackInfo(this.playerActivityAlt, this.item,
				this.trackInfo);
		Audio158788.prepareDialog(this.playerActivityAlt);

		playerActivityAlt.showingTrackInfo = true;
		playerActivityAlt.showDialog(2);
		Audio158788.startDownload(this.playerActivityAlt, this.item.getUri());
	}
}
