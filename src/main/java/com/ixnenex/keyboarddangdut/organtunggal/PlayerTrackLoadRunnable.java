package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track-information dialog for a track's stream metadata.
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
        // setTrackInfo fills the fields from the stream metadata before dialog 2 opens.
        audio.setTrackInfo(item, result);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }

    /** Host activity. */
    final Audio158869 audio;

    /** Track whose metadata was requested. */
    final AudioItem item;

    /** Stream metadata of the track. */
    final StreamMetadata result;
}
