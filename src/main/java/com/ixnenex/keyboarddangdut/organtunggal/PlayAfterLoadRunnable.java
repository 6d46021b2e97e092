package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track info for a loaded stream and then checks its URL against the last bad one
 */
final class PlayAfterLoadRunnable implements Runnable {
	final Audio158688 activity;
	final AudioItem item;
	final StreamMetadata metadata;
	
	PlayAfterLoadRunnable(Audio158688 activity, AudioItem item, StreamMetadata metadata) {
		this.activity = activity;
		this.item = item;
		this.metadata = metadata;
	}
	
	@Override
	public final void run() {
		// Dismiss the loading dialog
		activity.removeDialog(3);
		
		// Show track info dialog
		activity.fillTrackInfo(item, metadata);
		Audio158688.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		
		activity.isNewHtml(item.getUri());
	}
}
