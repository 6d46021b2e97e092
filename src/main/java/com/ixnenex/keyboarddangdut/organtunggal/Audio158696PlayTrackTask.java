/*
 * Shows stream metadata for one item. It removes dialog 3, stores the item and metadata through
 * setTrackInfo, resets the saved scroll, marks info as shown, opens dialog 2 and finally passes
 * the item's URI to hasNewHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158696PlayTrackTask implements Runnable {

    final AudioItem item;
    final StreamMetadata info;
    final Audio158696 activity;

    Audio158696PlayTrackTask(Audio158696 activity, AudioItem audioitem, StreamMetadata streammetadata) {
        this.activity = activity;
        item = audioitem;
        info = streammetadata;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, info);
        // Zeroing the offset makes the scroll-restore task open the new info at the top rather
        // than at the previous position.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.hasNewHtml(item.getUri());
    }
}
