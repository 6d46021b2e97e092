package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Closes dialog 3, fills and shows the info dialog for the item and its stream metadata, then
 * calls refreshItemStatus for the item's id.
 */
final class PlaybackStartRunnable
implements Runnable {
    final Audio158775 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    PlaybackStartRunnable(Audio158775 audio158775, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.activity = audio158775;
        this.item = audioItem;
        this.metadata = streamMetadata;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio158775.showTrackInfo(this.activity, this.item, this.metadata);
        Audio158775.refreshInfoViews(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio158775.refreshItemStatus(this.activity, this.item.getUri());
    }
}
