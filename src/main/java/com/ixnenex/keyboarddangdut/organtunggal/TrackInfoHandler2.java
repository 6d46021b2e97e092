package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives track metadata and updates the player activity's track-information dialog.
 */
final class TrackInfoHandler2 implements TrackInfoListener {
    TrackInfoHandler2(Audio158867 audio20, AudioItem audioItem) {
        this.audio = audio20;
        this.item = audioItem;
    }

    @Override
    public void onMetadataLoaded(TrackInfo trackInfo) {
        // Dialog 3 is removed first so it is closed before dialog 2 opens at the end.
        audio.removeDialog(3);
        audio.trackInfoItem = null;
        audio.trackInfoTitle = item.getTitle();

        // A null result still shows the dialog, with artist, album and year as empty strings
        // rather than null.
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
        audio.trackInfoDescription = item.getDescription();
        // The scroll position is reset before the flag is set and dialog 2 is shown.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }

    final Audio158867 audio;

    final AudioItem item;
}
