/*
 * Carries one item and its stream metadata to the UI thread. There run() has the activity's
 * showStreamMetadata fill the track info from both, then opens the track info dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows track info on the UI thread after metadata is parsed.
 * Type: Runnable
 */
final class ShowTrackInfoRunnable158768 implements Runnable {
    // Owner context and the data to render.
    final Audio158768 activity;
    final AudioItem item;
    final StreamMetadata trackData;

    ShowTrackInfoRunnable158768(Audio158768 audio, AudioItem audioItem, StreamMetadata data) {
        activity = audio;
        item = audioItem;
        trackData = data;
    }

    /**
     * Removes dialog 3, then fills and shows dialog 2.
     */
    @Override
    public final void run() {
        activity.removeDialog(3);

        activity.showStreamMetadata(item, trackData);
        // Zero so the dialog opens scrolled to the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
