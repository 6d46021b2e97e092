/*
 * Shows stream metadata for an item on Audio158681: it removes dialog 3, sets the track info,
 * zeroes the saved scroll offset and shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackRunnableTwo implements Runnable {
    final Audio158681 activity;
    final AudioItem item;
    final StreamMetadata result;

    ShowTrackRunnableTwo(Audio158681 audioActivity, AudioItem trackItem, StreamMetadata trackResult) {
        activity = audioActivity;
        item = trackItem;
        result = trackResult;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, result);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        // The uri is checked only after the dialog is shown, and the result is not used.
        activity.isNewBadHtml(item.getUri());
    }
}
