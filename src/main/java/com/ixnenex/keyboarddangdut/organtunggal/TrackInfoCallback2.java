/*
 * When metadata for one AudioItem arrives, closes dialog 3, fills Audio158894's track-info fields
 * and shows dialog 2. The title comes from the item, and the item's description goes into
 * trackInfoNote. The pending item and task are cleared and the scroll offset is reset.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback2 implements TrackInfoListener {

    final Audio158894 audio;
    final AudioItem item;

    TrackInfoCallback2(Audio158894 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        audio.removeDialog(3);
        audio.pendingTrackItem = null;
        audio.trackInfoTitle = item.getTitle();

        // A null trackInfo still opens the dialog, with the artist, album and year left blank.
        if (trackInfo != null) {
            audio.trackInfoArtist = trackInfo.getArtist();
            audio.trackInfoAlbum = trackInfo.getAlbum();
            audio.trackInfoYear = trackInfo.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }

        audio.trackInfoShoutcast = "";
        audio.trackInfoNote = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
