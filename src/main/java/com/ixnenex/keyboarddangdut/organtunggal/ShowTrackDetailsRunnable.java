package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the info from the stream metadata, shows dialog 2, and only then calls checkNewMetadata with
 * the item url.
 */
final class ShowTrackDetailsRunnable
    implements Runnable {

    ShowTrackDetailsRunnable(Audio158687 activity, AudioItem audioitem, StreamMetadata streammetadata) {
        this.activity = activity;
        item = audioitem;
        source = streammetadata;
    }

    public final void run() {
        activity.removeDialog(3);
        Audio158687.fillTrackInfo(activity, item, source);
        Audio158687.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio158687.checkNewMetadata(activity, item.getUri());
    }

    final Audio158687 activity;
    final AudioItem item;
    final StreamMetadata source;
}
