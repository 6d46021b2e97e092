/*
 * Loads the activity's track-info fields from the item and the lookup result, then swaps dialog 3
 * for dialog 2; the item supplies title and description, and the result supplies the tags.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * shows the track info dialog with the tags read from a file. A null result still opens the
 * dialog, with empty artist, album and year.
 */
final class MetadataResultCallback implements TrackInfoListener {
    final Audio158896 activity;
    final AudioItem item;

    MetadataResultCallback(Audio158896 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        // Dialog 3 is removed before any field changes.
        activity.removeDialog(3);
        Audio158896.clearTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = info != null ? info.getArtist() : "";
        activity.trackInfoAlbum = info != null ? info.getAlbum() : "";
        activity.trackInfoYear = info != null ? info.getYear() : "";
        // The shoutcast field is always blank on this path.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio158896.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        Audio158896.clearTrackInfoTask(activity);
        // Shown only after every field and the showingTrackInfo flag are set.
        activity.showDialog(2);
    }
}
