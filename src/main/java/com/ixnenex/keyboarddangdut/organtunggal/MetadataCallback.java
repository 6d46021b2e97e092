/*
 * Handles a finished track-info load for one item: it fills the activity's track-info fields and
 * shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class MetadataCallback implements TrackInfoListener {
    final Audio158680 activity;
    final AudioItem item;

    MetadataCallback(Audio158680 audio, AudioItem trackItem) {
        activity = audio;
        item = trackItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo result) {
        activity.removeDialog(3);
        Audio158680.clearPendingTrackItem(activity);
        activity.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year left empty.
        if (result != null) {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Title and url come from the item, not from the loaded metadata, and the shoutcast field
        // is empty on this path.
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getDescription();
        Audio158680.resetTrackInfoScroll(activity);
        // The flag is raised before showDialog, and the dialog listeners set it back to false.
        activity.showingTrackInfo = true;
        Audio158680.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
