/*
 * Receives loaded TrackInfo for one AudioItem and fills Audio158779's track fields before opening
 * dialog 2. Title and description come from the item, artist, album and year come from the
 * TrackInfo, and shoutcast is cleared.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback10 implements TrackInfoListener {
    final Audio158779 activity;
    final AudioItem audioItem;

    TrackInfoCallback10(Audio158779 audio158779, AudioItem audioItem) {
        this.activity = audio158779;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.clearPendingItem();
        this.activity.trackTitle = this.audioItem.getTitle();
        // A null TrackInfo still opens the dialog, with artist, album and year as empty strings.
        if (trackInfo != null) {
            this.activity.trackArtist = trackInfo.getArtist();
            this.activity.trackAlbum = trackInfo.getAlbum();
            this.activity.trackYear = trackInfo.getYear();
        } else {
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
            this.activity.trackYear = "";
        }
        this.activity.trackShoutcast = "";
        this.activity.trackDescription = this.audioItem.getDescription();
        this.activity.resetTrackInfoScrollY();
        this.activity.showingTrackInfo = true;
        this.activity.clearTrackInfoTask();
        this.activity.showDialog(2);
    }
}
