package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the activity's info fields from the loaded track details and shows dialog 2. A null result
 * leaves artist, album and year empty, but the title and URL still come from the item.
 */
final class TrackInfoLoadedListenerA
implements TrackInfoListener {
    final Audio158773 activity;
    final AudioItem item;

    TrackInfoLoadedListenerA(Audio158773 audio158773, AudioItem audioItem) {
        this.activity = audio158773;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audio158773.clearInfoFields(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.getArtist();
            this.activity.infoAlbum = trackInfo.getAlbum();
            this.activity.infoYear = trackInfo.getYear();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        // Shoutcast is always blank here, whatever the track info holds.
        this.activity.infoShoutcast = "";
        this.activity.infoUrl = this.item.getDescription();
        Audio158773.refreshInfoViews(this.activity);
        this.activity.showingInfo = true;
        Audio158773.prepareInfoDialog(this.activity);
        this.activity.showDialog(2);
    }
}
