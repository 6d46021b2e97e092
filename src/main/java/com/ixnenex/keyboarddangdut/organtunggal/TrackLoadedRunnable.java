/*
 * Shows dialog 2 for an item without fetched metadata. It closes dialog 3, clears the pending item
 * and task, and takes the title and the note (the item's description) from the item. It blanks the
 * other fields, resets the scroll offset and sets showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadedRunnable implements Runnable {

    final Audio158894 audio;
    final AudioItem item;

    TrackLoadedRunnable(Audio158894 audio, AudioItem item) {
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
        audio.trackInfoNote = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
