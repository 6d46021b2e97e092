package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Swaps the progress dialog for the track info dialog.
 */
final class SecondaryPlaybackStartRunnable implements Runnable {
	final Audio158779 activity;
	final AudioItem item;
	final StreamMetadata info;

	SecondaryPlaybackStartRunnable(Audio158779 audio, AudioItem audioItem,
			StreamMetadata streamInfo) {
		activity = audio;
		item = audioItem;
		info = streamInfo;
	}

	@Override
	public final void run() {
		// Dialog 3 is the progress dialog.
		activity.removeDialog(3);

		activity.setTrackInfo(item, info);

		activity.resetTrackInfoScrollY();

		activity.showingTrackInfo = true;

		// Dialog 2 is the track info dialog.
		activity.showDialog(2);

		activity.isNewLastBad7Html(item.getUri());
	}
}
