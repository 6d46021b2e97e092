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
    public void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is removed first so it is closed before dialog 2 opens at the end.
        audio.removeDialog(3);
        Audio158867.clearTrackInfo(audio);
        audio.trackTitle = item.getTitle();

        // A null result still shows the dialog, with artist, album and year as empty strings
        // rather than null.
        if (trackInfo != null) {
            audio.trackArtist = trackInfo.getArtist();
            audio.trackAlbum = trackInfo.getAlbum();
            audio.trackYear = trackInfo.getYear();
        } else {
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackYear = "";
        }

        audio.trackShoutcast = "";
        audio.trackExtra = item.getDescription();
        // Views are filled before the flag is set and dialog 2 is shown.
        Audio158867.updateTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        Audio158867.refreshTrackInfoPanel(audio);
        audio.showDialog(2);
    }

    final Audio158867 audio;

    final AudioItem item;
}
