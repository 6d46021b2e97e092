package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Applies fetched stream metadata for one item and shows dialog 2. It then refreshes the cache
 * indicator for that item's id.
 */
final class PrepareAndPlayRunnable implements Runnable {
    private final Audio158891 activity;
    private final TrackMetadata result;
    private final AudioItem item;

    PrepareAndPlayRunnable(Audio158891 activity, AudioItem item, TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio158891.setStreamMetadata(this.activity, this.item, this.result);
        Audio158891.updateTrackDisplay(this.activity);
        this.activity.infoDialogShowing = true;
        this.activity.showDialog(2);
        Audio158891.updateCacheIndicator(this.activity, this.item.getUri());
    }
}
