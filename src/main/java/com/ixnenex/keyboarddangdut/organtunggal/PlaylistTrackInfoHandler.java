/*
 * Fills the host's track-information fields for one track when its metadata arrives, and opens
 * dialog 2 in place of progress dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives track metadata and shows it in the track-information dialog.
 */
final class PlaylistTrackInfoHandler implements TrackInfoListener {
    PlaylistTrackInfoHandler(Audio158864 audio20, AudioItem audioItem) {
        this.audio = audio20;
        this.item = audioItem;
    }

    @Override
    public void onMetadataLoaded(TrackInfo trackInfo) {
        audio.removeDialog(3);
        Audio158864.clearTrackInfo(audio);
        // Title and description always come from the item, not from the loaded metadata.
        audio.trackTitle = item.getTitle();

        // A null result blanks artist, album and year instead of failing, so the dialog still
        // opens with the title.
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
        Audio158864.updateTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        // The panel is refreshed after the fields are set and the flag is raised, just before the
        // dialog opens.
        Audio158864.refreshTrackInfoPanel(audio);
        audio.showDialog(2);
    }

    /** Host activity. */
    final Audio158864 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;
}
