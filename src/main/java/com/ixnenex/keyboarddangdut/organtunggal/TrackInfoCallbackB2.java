package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the activity's track-info fields from a lookup result, then opens dialog 2.
 * showingTrackInfo is set before showDialog(2); the cancel and dismiss listeners clear it again.
 */
final class TrackInfoCallbackB2 implements TrackInfoListener {
    
    final Audio158860 activity;
    final AudioItem track;
    
    TrackInfoCallbackB2(Audio158860 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }
    @Override
    public void onMetadataLoaded(TrackInfo info) {
        this.activity.removeDialog(3);
        this.activity.pendingItem = null;
        this.activity.trackInfoTitle = track.getTitle();
        // A null result still opens the dialog. Artist, album and year become empty strings, so no
        // field keeps the previous track's values.
        if (info != null) {
            this.activity.trackInfoArtist = info.getArtist();
            this.activity.trackInfoAlbum = info.getAlbum();
            this.activity.trackInfoYear = info.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = track.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.trackInfoTask = null;
        this.activity.showDialog(2);
    }
}
