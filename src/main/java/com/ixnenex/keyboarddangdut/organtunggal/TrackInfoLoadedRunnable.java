/*
 * UI-thread step for Audio158896 once stream metadata arrives. The activity's static helpers fill
 * the fields and reset the scroll; then the flag is set and dialog 2 is shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * closes the progress dialog and shows the track info dialog for the item and its stream
 * metadata.
 */
final class TrackInfoLoadedRunnable implements Runnable {
    final Audio158896 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    TrackInfoLoadedRunnable(Audio158896 activity, AudioItem item, StreamMetadata metadata) {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio158896.setupTrackInfoFromAudioItem(activity, item, metadata);
        Audio158896.resetTrackInfoScrollY(activity);
        // Set before showDialog(2), so the flag is already true once the dialog is up.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
