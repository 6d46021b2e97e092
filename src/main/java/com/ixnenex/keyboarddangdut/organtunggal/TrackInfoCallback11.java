/*
 * Listener that turns loaded tags into the track info dialog of an Audio158788 activity. It closes
 * dialog 3 and clears the pending item and the running task. It then copies the item's title and
 * description and the tags' artist, album and year into the activity's fields, and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback11 implements TrackInfoListener {
    final Audio158788 activity;
    final AudioItem item;

    TrackInfoCallback11(Audio158788 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo tinfo) {
        this.activity.removeDialog(3);
        this.activity.pendingItem = null;
        // The title comes from the item, not from the tags.
        this.activity.trackInfoTitle = this.item.getTitle();
        // With no track info the fields are blanked, so an earlier track's artist, album or year
        // can't show.
        if (tinfo != null) {
            this.activity.trackInfoArtist = tinfo.getArtist();
            this.activity.trackInfoAlbum = tinfo.getAlbum();
            this.activity.trackInfoYear = tinfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // The shoutcast field is always blank on this path.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        // The flag is set before showDialog(2); the dialog's cancel and click listeners clear it
        // again.
        this.activity.showingTrackInfo = true;
        // Cleared before the dialog opens, so the finished task is no longer held.
        this.activity.infoTask = null;
        this.activity.showDialog(2);
    }
}
