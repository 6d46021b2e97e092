/*
 * Replaces progress dialog 3 with track-information dialog 2, which shows only the track's title
 * and description with every other field blanked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Resets and shows the track-information dialog without fetched metadata.
 */
final class LegacyTrackInfoResetRunnable implements Runnable {
    LegacyTrackInfoResetRunnable(Audio158864 audio20, AudioItem audioItem) {
        this.audio = audio20;
        this.item = audioItem;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        Audio158864.clearTrackInfo(audio);
        // Here the panel refresh comes before the field assignments; updateTrackInfoViews pushes
        // the new values afterwards.
        Audio158864.refreshTrackInfoPanel(audio);
        audio.trackTitle = item.getTitle();
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackYear = "";
        audio.trackShoutcast = "";
        audio.trackExtra = item.getDescription();
        Audio158864.updateTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }

    /** Host activity. */
    final Audio158864 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;
}
