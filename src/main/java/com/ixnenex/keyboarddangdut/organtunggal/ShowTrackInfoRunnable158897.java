/*
 * On the UI thread, this replaces dialog 3 with dialog 2, the track info dialog. The owner's
 * setTrackInfo first fills the dialog's fields from the item and the stream metadata.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable158897 implements Runnable {
	final Audio158897 owner;
	final AudioItem item;
	final StreamMetadata info;

	ShowTrackInfoRunnable158897(Audio158897 owner1, AudioItem item1, StreamMetadata info1)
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
	}
}
