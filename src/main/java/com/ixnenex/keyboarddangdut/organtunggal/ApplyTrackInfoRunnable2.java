/*
 * Runnable that fills Audio158870's track-info fields from an AudioItem alone, then replaces
 * dialog 3 with dialog 2. Only the title and description come from the item; artist, album, year
 * and shoutcast are blanked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ApplyTrackInfoRunnable2 implements Runnable {

    ApplyTrackInfoRunnable2(Audio158870 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        applyTrackInfo(player, item);
    }

    private final Audio158870 player;
    private final AudioItem item;

    private static void applyTrackInfo(Audio158870 player, AudioItem item) {
        player.removeDialog(3);
        player.clearTrackInfo();
        player.dismissTrackInfo();

        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackDetail = item.getDescription();
        player.updateTrackInfoViews();

        // Set before showDialog(2), because the cancel and click listeners set it back to false.
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
