/*
 * Shows dialog 2 for an item without fetched metadata. It closes dialog 3, clears the pending item
 * and task, and takes the title and description from the item. It blanks artist, album, year and
 * shoutcast, resets the scroll offset and sets showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ServiceTrackLoadedRunnable implements Runnable {

    final Audio158895 audio;
    final AudioItem item;

    ServiceTrackLoadedRunnable(Audio158895 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.pendingTrackItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
