/*
 * Runnable that replaces dialog 3 with dialog 2 for basic track info. It clears the pending item
 * and info task, and takes the title and description from the item. It blanks the artist, album,
 * year and shoutcast fields, resets the scroll position and marks the info as showing before
 * opening the dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoTask implements Runnable {
    final Audio158788 activity;
    final AudioItem item;

    ShowTrackInfoTask(Audio158788 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.pendingItem = null;
        this.activity.infoTask = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
