/*
 * Receives looked-up track details for one item and publishes them. It removes dialog 3, hides the
 * current info, fills the activity's info fields, refreshes their views, marks info as shown,
 * resets the task and then shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158694TrackInfoLoader implements TrackInfoListener {

    final AudioItem item;
    final Audio158694 activity;

    Audio158694TrackInfoLoader(Audio158694 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo) {
        activity.removeDialog(3);
        activity.hideTrackInfo();
        activity.infoTitle = item.getTitle();
        // A null result still opens dialog 2, with artist, album and year set to empty strings.
        if (trackinfo != null) {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoYear = trackinfo.getYear();
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
        }
        // The shoutcast field is always blank here; title and comment come from the item, not from
        // the lookup result.
        activity.infoShoutcast = "";
        activity.infoComment = item.getDescription();
        activity.refreshInfoViews();
        activity.showingTrackInfo = true;
        activity.resetTrackTask();
        activity.showDialog(2);
    }
}
