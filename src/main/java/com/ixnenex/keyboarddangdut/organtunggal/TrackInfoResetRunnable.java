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
        // The task is cleared before any track field is assigned, unlike the metadata handler.
        audio.trackInfoItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        // Only title and description come from the item; every other field is blanked.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }

    /** Host activity. */
    final Audio158867 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;
}
