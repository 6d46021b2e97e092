/*
 * A Runnable for the UI thread that replaces any track info state on Audio158896 with the item's
 * own title and description. It then shows dialog 2, and is used when an asset's tags cannot be
 * read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * shows the track info dialog with only the item's title and description, for an asset whose
 * tags could not be read.
 */
final class AssetOpenFailedRunnable implements Runnable {
    final Audio158896 activity;
    final AudioItem item;

    AssetOpenFailedRunnable(Audio158896 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // removeDialog drops the managed dialog, so it is built anew the next time it is shown.
        activity.removeDialog(3);
        Audio158896.clearTrackInfoItem(activity);
        Audio158896.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        // The artist, album, year and stream fields are blanked so values from an earlier track do
        // not stay in the dialog.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio158896.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
