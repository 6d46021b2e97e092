package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackStartRunnable2 implements Runnable {
	final Audio158787 playerActivity;
	final AudioItem item;
	final StreamMetadata trackInfo;

	PlaybackStartRunnable2(Audio158787 playerActivity, AudioItem item, StreamMetadata trackInfo) {
		this.playerActivity = playerActivity;
		this.item = item;
		this.trackInfo = trackInfo;
	}

	/**
	 * Dialog 3 is removed and the info fields are filled before dialog 2 shows. The item's uri is
	 * checked against lastBadItem last.
	 */
	public final void run() {
		this.playerActivity.removeDialog(3);
		this.playerActivity.setTrackInfo(this.item, this.trackInfo);
		Audio158787.prepareDialog(this.playerActivity);
		this.playerActivity.showingTrackInfo = true;
		this.playerActivity.showDialog(2);
		this.playerActivity.isDifferentFromLast(this.item.getUri());
	}
}
