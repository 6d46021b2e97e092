package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayAfterCacheRunnable implements Runnable {
	final Audio158898 owner;
	final AudioItem item;
	final StreamMetadata info;

	PlayAfterCacheRunnable(Audio158898 owner1, AudioItem item1, StreamMetadata info1)
	{
		owner = owner1;
		item = item1;
		info = info1;
	}
	@Override
	public void run() {
		owner.removeDialog(3);
		owner.setTrackInfo(item, info);
		owner.trackInfoScrollY = 0;
		// The flag is set before showDialog, as in the other track-info paths.
		owner.showingTrackInfo = true;
		owner.showDialog(2);
		// The item's location is checked against lastBad7Html only after the dialog is shown.
		owner.isNewTrack(item.getUri());
	}
}
