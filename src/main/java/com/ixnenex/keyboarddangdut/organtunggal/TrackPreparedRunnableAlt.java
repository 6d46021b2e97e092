/*
 * Runs when stream metadata for an item has arrived. The loading dialog is removed,
 * setStreamTrackInfo receives the item and metadata, and mTrackInfoScrollY goes back to 0. The
 * track-info dialog opens before isDifferentFromLastHtml is called with the item's URI.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Applies the resolved metadata, shows the track-info dialog and starts the track.
final class TrackPreparedRunnableAlt implements Runnable {
    final Audio158901 activity;
    final AudioItem item;
    final StreamMetadata source;

    TrackPreparedRunnableAlt(final Audio158901 activity,
			final AudioItem item, final StreamMetadata source) {
        this.activity = activity;
        this.item = item;
        this.source = source;
    }

    public final void run() {
		activity.removeDialog(3);
		activity.setStreamTrackInfo(item, source);
		activity.mTrackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		activity.isDifferentFromLastHtml(item.getUri());
	}
}
