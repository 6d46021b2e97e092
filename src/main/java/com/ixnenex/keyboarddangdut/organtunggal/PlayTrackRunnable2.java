/*
 * Replaces dialog 3 on Audio158781 with track info for one item. The info is stored, the scroll
 * offset reset to the top and showingTrackInfo set before dialog 2 is requested.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows dialog 2 with the fetched metadata.
 */
final class PlayTrackRunnable2 implements Runnable {
    final Audio158781 activity;
    final AudioItem audioItem;
    final StreamMetadata result;

    PlayTrackRunnable2(Audio158781 audio158781, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.activity = audio158781;
        this.audioItem = audioItem;
        this.result = streamMetadata;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.setTrackInfo(this.audioItem, this.result);
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        // isNewHtml is called with the item's URI once the dialog has been requested.
        this.activity.isNewHtml(this.audioItem.getUri());
    }
}
