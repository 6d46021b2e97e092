/*
 * Runs once with a fixed item and metadata. It updates the track info, replaces dialog 3 with
 * dialog 2, and then passes the item's URI to isNewHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Swaps dialog 3 for dialog 2, filled from the item and its stream metadata, then sets the title
 * from the item's id.
 */
final class TrackPlayRunnable158894 implements Runnable {

    final Audio158894 audio;
    final AudioItem item;
    final StreamMetadata playbackState;

    TrackPlayRunnable158894(Audio158894 audio, AudioItem item, StreamMetadata playbackState) {
        this.audio = audio;
        this.item = item;
        this.playbackState = playbackState;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.updateTrackInfo(item, playbackState);
        // Zeroed before showDialog so the dialog opens scrolled to the top.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        // Called last, after dialog 2 has been requested.
        audio.isNewHtml(item.getUri());
    }
}
