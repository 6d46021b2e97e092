/*
 * Shows stream metadata for an item: it removes dialog 3, fills the track-info fields from the
 * item and result, resets the scroll and shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackRunnable implements Runnable {
    final Audio158680 activity;
    final AudioItem item;
    final StreamMetadata result;

    ShowTrackRunnable(Audio158680 audioActivity, AudioItem trackItem, StreamMetadata trackResult) {
        activity = audioActivity;
        item = trackItem;
        result = trackResult;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio158680.fillTrackInfo(activity, item, result);
        Audio158680.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        // The uri is checked by isNewHtml only after the dialog is shown, and the return value is
        // discarded.
        Audio158680.isNewHtml(activity, item.getUri());
    }
}
