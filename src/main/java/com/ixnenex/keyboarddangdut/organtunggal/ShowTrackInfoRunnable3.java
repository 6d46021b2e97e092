/*
 * Shows dialog 2 with track info built from the AudioItem alone. The title and note come from the
 * item. Artist, album, year and shoutcast are blanked, so values left from an earlier track are
 * not shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable3
    implements Runnable {

    ShowTrackInfoRunnable3(Audio158686 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    public final void run() {
        // Dialog 3 is removed, and the pending item and task are cleared, before any field is
        // filled.
        activity.removeDialog(3);
        Audio158686.clearPendingTrackItem(activity);
        Audio158686.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoNote = item.getDescription();
        // The fields are all set before resetTrackInfoScroll and showDialog(2) run.
        Audio158686.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    final Audio158686 activity;
    final AudioItem item;
}
