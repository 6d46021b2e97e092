/*
 * Fills the activity's track-info fields from the item alone, blanking artist, album, year and
 * shoutcast. It then shows dialog 2 after dropping dialog 3 and the pending lookup.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows track info with only the item's own title and source.
 * Type: Runnable
 */
final class ShowTrackInfoRunnable6 implements Runnable {
    final Audio158768 activity;
    final AudioItem item;

    ShowTrackInfoRunnable6(Audio158768 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        // With trackInfoTask null, the cancel listener on the lookup dialog finds nothing to
        // cancel.
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        activity.trackInfoTask = null;

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        // A zero offset makes the scroll runnable open the dialog at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
