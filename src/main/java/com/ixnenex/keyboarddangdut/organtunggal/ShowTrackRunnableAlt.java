/*
 * Opens dialog 2 on Audio158781 from the AudioItem alone. Dialog 3 is removed, gettingTrackItem
 * and metadataTask are cleared, title and description are copied, the other four fields are set to
 * empty strings, and the scroll offset is set to 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackRunnableAlt implements Runnable {
    final Audio158781 activity;
    final AudioItem audioItem;

    ShowTrackRunnableAlt(Audio158781 audio158781, AudioItem audioItem) {
        this.activity = audio158781;
        this.audioItem = audioItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.gettingTrackItem = null;
        this.activity.metadataTask = null;
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // Empty strings, not null, are written, so the fields of an earlier track do not linger in
        // the dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.audioItem.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
