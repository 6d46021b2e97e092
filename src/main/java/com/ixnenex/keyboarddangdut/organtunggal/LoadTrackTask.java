/*
 * Runnable that swaps dialog 3 for dialog 2 once metadata is ready: it stores the item and
 * metadata as track info, scrolls to the top, marks the info as showing, opens dialog 2, then
 * passes the item's uri to isNewHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class LoadTrackTask implements Runnable {
    final Audio158789 activity;
    final AudioItem item;
    final StreamMetadata result;

    LoadTrackTask(Audio158789 audio, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.activity = audio;
        this.item = audioItem;
        this.result = streamMetadata;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.setTrackInfo(this.item, this.result);
        this.activity.trackInfoScrollY = 0;
        this.activity.trackInfoShowing = true;
        this.activity.showDialog(2);
        this.activity.isNewHtml(this.item.getUri());
    }
}
