/*
 * Receives loaded TrackInfo for one item, fills the activity's track info fields and shows dialog
 * 2. A null TrackInfo blanks artist, album and year instead of failing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback5
    implements TrackInfoListener {

    TrackInfoCallback5(Audio158686 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo) {
        // Each call first removes dialog 3 and clears the pending item.
        activity.removeDialog(3);
        Audio158686.clearPendingTrackItem(activity);
        activity.trackInfoTitle = item.getTitle();
        if (trackinfo != null)
        {
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Shoutcast is always blank in this path. Title and note always come from the item,
        // whatever trackinfo holds.
        activity.trackInfoShoutcast = "";
        activity.trackInfoNote = item.getDescription();
        Audio158686.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        // The task is cleared after showingTrackInfo is set and before dialog 2 is shown.
        Audio158686.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }

    final Audio158686 activity;
    final AudioItem item;
}
