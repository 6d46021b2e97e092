/*
 * Runs with one item and its StreamMetadata: it stores the track info on the Audio158877 activity,
 * then swaps dialog 3 for dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Applies fetched stream metadata for one item and shows dialog 2. It then checks that item's
 * location against failedTrackId.
 */
final class PrepareAndPlayRunnable158877 implements Runnable {
    private final Audio158877 activity;
    private final StreamMetadata result;
    private final AudioItem item;

    PrepareAndPlayRunnable158877(Audio158877 activity, AudioItem item, StreamMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.setTrackInfo(this.item, this.result);
        // Reset before showDialog, so a scroll value from a previous item does not carry into the
        // new dialog.
        this.activity.savedScrollY = 0;
        this.activity.infoDialogShowing = true;
        this.activity.showDialog(2);
        this.activity.hasNewHtml(this.item.getUri());
    }
}
