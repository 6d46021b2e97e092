package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Closes dialog 3, fills and shows the info dialog for the item and its stream metadata, then
 * calls refreshItemStatus for the item's id.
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
        Audio158778.showTrackInfo(this.activity, this.item, this.metadata);
        Audio158778.refreshInfoViews(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio158778.refreshItemStatus(this.activity, this.item.getUri());
    }
}
