package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track-information dialog for a track's stream metadata and then loads further track info.
 */
final class TrackLoadRunnable implements Runnable {
    TrackLoadRunnable(Audio158867 audio20, AudioItem audioItem, StreamMetadata metadata) {
        this.audio = audio20;
        this.item = audioItem;
        this.result = metadata;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        // postTrackInfo fills the fields from the stream metadata before the views update and
        // dialog 2 opens.
        Audio158867.postTrackInfo(audio, item, result);
        Audio158867.updateTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        // Further track info is requested by item key only after the dialog is shown.
        Audio158867.loadTrackInfo(audio, item.getUri());
    }

    /** Host activity. */
    final Audio158867 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;

    /** Stream metadata of the track. */
    final StreamMetadata result;
}
