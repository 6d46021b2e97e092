/*
 * Receives loaded track details for one item and shows them. It closes dialog 3 and fills the info
 * fields from the item's title and description plus trackInfo's artist, album and year. It then
 * resets the scroll, clears the pending item and task, and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoLoadedListenerA
implements TrackInfoListener {
    final Audio158773 activity;
    final AudioItem item;

    TrackInfoLoadedListenerA(Audio158773 audio158773, AudioItem audioItem) {
        this.activity = audio158773;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.pendingItem = null;
        this.activity.infoTitle = this.item.getTitle();
        // A null trackInfo leaves artist, album and year as empty strings.
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.getArtist();
            this.activity.infoAlbum = trackInfo.getAlbum();
            this.activity.infoYear = trackInfo.getYear();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        // The shoutcast field is always blanked on this path.
        this.activity.infoShoutcast = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.infoScrollY = 0;
        this.activity.showingInfo = true;
        this.activity.pendingTask = null;
        this.activity.showDialog(2);
    }
}
