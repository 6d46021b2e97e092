package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Closes dialog 3, fills and shows the info dialog for the item and its stream metadata, then
 * checks the item's uri against failedStreamUrl.
 */
final class PlaybackStartRunnableB
implements Runnable {
    final Audio158778 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    PlaybackStartRunnableB(Audio158778 audio158778, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.activity = audio158778;
        this.item = audioItem;
        this.metadata = streamMetadata;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.setTrackInfo(this.item, this.metadata);
        Audio158778.resetTrackInfoScroll(this.activity);
        this.activity.trackInfoShown = true;
        this.activity.showDialog(2);
        this.activity.isNewLastBad7Html(this.item.getUri());
    }
}
