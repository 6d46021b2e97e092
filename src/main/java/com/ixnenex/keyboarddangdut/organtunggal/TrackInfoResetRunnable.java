package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Resets and shows the player activity's track-information dialog without fetched metadata.
 */
final class TrackInfoResetRunnable implements Runnable {
    TrackInfoResetRunnable(Audio158867 audio20, AudioItem audioItem) {
        this.audio = audio20;
        this.item = audioItem;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        // The panel is refreshed before any track field is assigned, unlike the metadata handler.
        Audio158867.clearTrackInfo(audio);
        Audio158867.refreshTrackInfoPanel(audio);
        audio.trackTitle = item.getTitle();
        // Only title and extra come from the item; every other field is blanked.
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackYear = "";
        audio.trackShoutcast = "";
        audio.trackExtra = item.getDescription();
        Audio158867.updateTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }

    /** Host activity. */
    final Audio158867 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;
}
