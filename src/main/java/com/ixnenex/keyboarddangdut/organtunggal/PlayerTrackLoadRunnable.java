package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track-information dialog for a track's stream metadata and then loads further track info.
 */
final class PlayerTrackLoadRunnable implements Runnable {
    PlayerTrackLoadRunnable(Audio158869 audio20, AudioItem audioItem, StreamMetadata metadata) {
        this.audio = audio20;
        this.item = audioItem;
        this.result = metadata;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        // postTrackInfo fills the fields from the stream metadata before the views refresh and
        // dialog 2 opens.
        Audio158869.postTrackInfo(audio, item, result);
        Audio158869.refreshTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        // Further track info is requested by item key only after the dialog is shown.
        Audio158869.loadTrackInfo(audio, item.getUri());
    }

    /** Host activity. */
    final Audio158869 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;

    /** Stream metadata of the track. */
    final StreamMetadata result;
}
