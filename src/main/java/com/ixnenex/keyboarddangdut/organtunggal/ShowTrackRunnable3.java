package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows track info on the UI thread after metadata is parsed.
 * Type: Runnable
 */
final class ShowTrackRunnable3 implements Runnable {
    // Owner context and the data to render.
    final Audio158769 activity;
    final AudioItem item;
    final StreamMetadata trackData;

    ShowTrackRunnable3(Audio158769 audio, AudioItem audioItem, StreamMetadata data) {
        activity = audio;
        item = audioItem;
        trackData = data;
    }

    /**
     * Removes dialog 3, fills and shows dialog 2, and only then checks the item's url against
     * lastHtml.
     */
    @Override
    public final void run() {
        activity.removeDialog(3);

        activity.showStreamMetadata(item, trackData);
        activity.updateTrackInfoDisplay();
        activity.showingTrackInfo = true;
        activity.showDialog(2);

        activity.isDifferentFromLast(item.getUri());
    }
}
