/*
 * Shows the track info dialog for an item with only its title and description. It closes dialog 3,
 * clears the pending item and metadata task through the activity's helpers, and blanks the artist,
 * album, year and shoutcast fields. It then resets the scroll, sets showingTrackInfo and opens
 * dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class FallbackPlaybackRunnableB
implements Runnable {
    final Audio158775 activity;
    final AudioItem item;

    FallbackPlaybackRunnableB(Audio158775 audio158775, AudioItem audioItem) {
        this.activity = audio158775;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio158775.clearPendingTrackItem(this.activity);
        Audio158775.clearMetadataTask(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio158775.resetScrollPosition(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
