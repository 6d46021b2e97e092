/*
 * Posted once stream metadata for an item is ready. It closes the loading dialog, lets
 * applyMetadata fill the track info and resets the scroll offset to 0. It then marks the track
 * info as showing, opens the track-info dialog and calls isDifferentFromLastHtml with the item's
 * URI.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Applies the resolved metadata and shows the track-info dialog.
final class TrackPreparedRunnable2 implements Runnable {
    final Audio158900 activity;
    final AudioItem item;
    final StreamMetadata source;

    TrackPreparedRunnable2(final Audio158900 activity,
			final AudioItem item, final StreamMetadata source) {
        this.activity = activity;
        this.item = item;
        this.source = source;
    }

    public final void run() {
		activity.removeDialog(3);
		activity.applyMetadata(item, source);
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		activity.isDifferentFromLastHtml(item.getUri());
	}
}
