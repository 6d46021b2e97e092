/*
 * Runs its steps in a fixed order. The metadata is applied to the activity's track fields and the
 * scroll reset before showingTrackInfo is set and dialog 2 opens, so the dialog opens with the new
 * values in place. Last, the item's uri goes to isNewTrackHtml, and its result is not used.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Closes dialog 3, then fills and shows the info dialog for the item and its stream metadata.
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
        Audio158775.applyTrackMetadata(this.activity, this.item, this.metadata);
        Audio158775.resetScrollPosition(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio158775.isNewTrackHtml(this.activity, this.item.getUri());
    }
}
