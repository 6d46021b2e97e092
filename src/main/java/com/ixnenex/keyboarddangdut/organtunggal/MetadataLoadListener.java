/*
 * When track metadata finishes loading, this listener removes dialog 3, clears the pending load
 * state, fills the activity's track-info fields and shows dialog 2. Title and description always
 * come from the track. Artist, album and year come from the results, or are blank when results is
 * null, and the shoutcast field is always blank.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class MetadataLoadListener implements TrackInfoListener {

    final Audio158689 activity;
    final AudioItem track;

    MetadataLoadListener(Audio158689 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void onMetadataLoaded(TrackInfo results) {
        activity.removeDialog(3);
        activity.gettingTrackInfoItem = null;
        activity.trackInfoTitle = track.getTitle();
        if (results != null) {
            activity.trackInfoArtist = results.getArtist();
            activity.trackInfoAlbum = results.getAlbum();
            activity.trackInfoYear = results.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = track.getDescription();
        // Each newly shown track starts scrolled to the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // The task reference is cleared before showDialog, so a cancel from CancelLoadListener2
        // after this point finds no task.
        activity.trackInfoTask = null;
        activity.showDialog(2);
    }
}
