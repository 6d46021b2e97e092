package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the track-info fields from a lookup result, then replaces dialog 3 with dialog 2.
 */
final class TrackInfoCallback10 implements TrackInfoListener {
    final Audio158779 activity;
    final AudioItem audioItem;

    TrackInfoCallback10(Audio158779 audio158779, AudioItem audioItem) {
        this.activity = audio158779;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfoReceived(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.clearTrackInfo();
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // A null result blanks artist, album and year so no stale values show. Title and link
        // always come from the item.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoLink = this.audioItem.getDescription();
        this.activity.updateTrackViews();
        this.activity.showingTrackInfo = true;
        this.activity.clearLoadingState();
        this.activity.showDialog(2);
    }
}
