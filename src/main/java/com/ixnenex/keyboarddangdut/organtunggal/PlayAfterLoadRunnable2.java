/*
 * Runnable that applies stream metadata for an AudioItem to Audio158871 and swaps dialog 3 for
 * dialog 2, with the info view scrolled back to the top.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayAfterLoadRunnable2 implements Runnable {

    PlayAfterLoadRunnable2(Audio158871 player, AudioItem item, StreamMetadata playbackItem) {
        this.player = player;
        this.item = item;
        this.playbackItem = playbackItem;
    }

    @Override
    public final void run() {
        displayTrackInfo(player, item, playbackItem);
    }

    private final Audio158871 player;
    private final AudioItem item;
    private final StreamMetadata playbackItem;

    /**
     * Applies the metadata, then shows dialog 2 in place of dialog 3.
     */
    private static void displayTrackInfo(Audio158871 player, AudioItem item, StreamMetadata playbackItem) {
        player.removeDialog(3);
        player.setStreamTrackInfo(item, playbackItem);
        // ScrollToPositionRunnableAlt2 reads this zero when it scrolls the dialog's view.
        player.trackInfoScrollY = 0;

        // Set before the dialog opens; the cancel and click listeners reset it to false.
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
