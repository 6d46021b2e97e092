package com.ixnenex.keyboarddangdut.organtunggal;

// Applies the resolved metadata, shows the track-info dialog and starts the track.
final class TrackPreparedRunnable2 implements Runnable {
    final Audio158900 activity;
    final AudioItem item;
    final TrackMetadata source;

    TrackPreparedRunnable2(final Audio158900 activity,
			final AudioItem item, final TrackMetadata source) {
        this.activity = activity;
        this.item = item;
        this.source = source;
    }

    public final void run() {
		// Dialog 3 is removed before dialog 2 is shown, so the two do not overlap.
		activity.removeDialog(3);
		activity.applyMetadata(item, source);
		activity.refreshPlaybackControls();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		// Playback starts only after the metadata is applied and the dialog is shown.
		activity.playTrackById(item.getUri());
	}
}
