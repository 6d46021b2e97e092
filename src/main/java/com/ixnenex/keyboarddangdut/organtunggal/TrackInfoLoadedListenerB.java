/*
 * Takes loaded track details for one item and displays them. It closes dialog 3, clears the
 * pending track item, and sets the title and description from the item with artist, album and year
 * from trackInfo. It resets the scroll, marks the info as shown, and clears the metadata task
 * before dialog 2 opens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoLoadedListenerB
implements TrackInfoListener {
    final Audio158775 activity;
    final AudioItem item;

    TrackInfoLoadedListenerB(Audio158775 audio158775, AudioItem audioItem) {
        this.activity = audio158775;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audio158775.clearPendingTrackItem(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // When trackInfo is null, the three detail fields become empty strings.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // The shoutcast field is always blanked on this path.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio158775.resetScrollPosition(this.activity);
        this.activity.showingTrackInfo = true;
        Audio158775.clearMetadataTask(this.activity);
        this.activity.showDialog(2);
    }
}
