package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Swaps the progress dialog for the track info dialog, then passes the item's URL to access$4100.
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

		Audio158779.access$3200(activity, item, info);

		Audio158779.access$4600(activity);

		activity.trackInfoShown = true;

		// Dialog 2 is the track info dialog.
		activity.showDialog(2);

		Audio158779.access$4100(activity, item.getUri());
	}
}
