/*
 * The steps run in a fixed order: dialog 3 is dropped, the track info is filled and its scroll
 * reset, showingTrackInfo is set, and dialog 2 is shown before the new-metadata check.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the info from the stream metadata, shows dialog 2, and only then calls checkNewMetadata with
 * the item url.
 */
final class ShowTrackDetailsRunnable158686
    implements Runnable {

    ShowTrackDetailsRunnable158686(Audio158686 activity, AudioItem audioitem, StreamMetadata streammetadata) {
        this.activity = activity;
        item = audioitem;
        source = streammetadata;
    }

    public final void run() {
        // removeDialog discards dialog 3's managed instance, so a later showDialog(3) builds it
        // again.
        activity.removeDialog(3);
        Audio158686.fillTrackInfo(activity, item, source);
        Audio158686.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        // The url comes from the item captured at construction, not from whatever is playing when
        // the runnable executes.
        Audio158686.checkNewMetadata(activity, item.getUri());
    }

    final Audio158686 activity;
    final AudioItem item;
    final StreamMetadata source;
}
