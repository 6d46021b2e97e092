/*
 * When metadata for the captured AudioItem arrives, Audio158781's dialog 3 is removed and
 * gettingTrackItem cleared. Title and description come from the item, and artist, album and year
 * from the TrackInfo. The scroll offset is then reset, metadataTask cleared and dialog 2 shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallbackAlt implements TrackInfoListener {
    final Audio158781 activity;
    final AudioItem audioItem;

    TrackInfoCallbackAlt(Audio158781 audio158781, AudioItem audioItem) {
        this.activity = audio158781;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.gettingTrackItem = null;
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // When trackInfo is null the three fields become empty strings and the dialog still opens.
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
        this.activity.trackInfoDescription = this.audioItem.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.metadataTask = null;
        this.activity.showDialog(2);
    }
}
