/*
 * Runnable that opens track info dialog 2 for Audio158700 with only the item's title and
 * description. Dialog 3 is removed, and the pending item and task are nulled, before the fields
 * are filled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Runnable: shows the track info dialog without extra track details
final class AudioInfoReadyTask2 implements Runnable {
    final Audio158700 audio;
    final AudioItem item;

    AudioInfoReadyTask2(Audio158700 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.trackInfoItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        // The description comes from the AudioItem; every other detail field stays empty.
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
