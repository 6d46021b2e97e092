/*
 * Runnable that opens track info dialog 2 using only the AudioItem's title and description.
 * Artist, album, year and shoutcast are set to empty strings. Dialog 3 is removed and the pending
 * item and task are cleared first.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Runnable: shows the track info dialog without extra track details
final class AudioInfoReadyTask implements Runnable {
    final Audio158699 audio;
    final AudioItem item;

    AudioInfoReadyTask(Audio158699 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio158699.clearPendingTrackItem(audio);
        Audio158699.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        // The genre field is filled from the item's description.
        audio.trackInfoGenre = item.getDescription();
        Audio158699.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
