/*
 * Audio158871 counterpart of ApplyTrackInfoRunnable2: it drops any pending item and task, takes
 * the title and description from the AudioItem, blanks the other fields and switches from dialog 3
 * to dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ApplyTrackInfoRunnableAlt implements Runnable {

    ApplyTrackInfoRunnableAlt(Audio158871 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        applyTrackInfo(player, item);
    }

    private final Audio158871 player;
    private final AudioItem item;

    private static void applyTrackInfo(Audio158871 player, AudioItem item) {
        player.removeDialog(3);
        player.trackInfoItem = null;
        player.trackInfoTask = null;
        player.trackTitle = item.getTitle();
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackYear = "";
        player.trackShoutcast = "";
        player.trackDescription = item.getDescription();
        // Zero makes ScrollToPositionRunnableAlt2 scroll the info view back to the top.
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
