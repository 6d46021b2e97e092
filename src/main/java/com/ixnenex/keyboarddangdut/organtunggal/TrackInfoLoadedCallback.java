/*
 * Callback that fills Audio158870's track-info fields once metadata for an AudioItem arrives, then
 * swaps dialog 3 for dialog 2. The title and description always come from the item, artist, album
 * and year come from the TrackInfo, and shoutcast is blanked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoLoadedCallback implements TrackInfoListener {

    TrackInfoLoadedCallback(Audio158870 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        updateUi(player, item, info);
    }

    private final Audio158870 player;
    private final AudioItem item;

    private static void updateUi(Audio158870 player, AudioItem item, TrackInfo info) {
        player.removeDialog(3);

        player.clearTrackInfo();
        player.trackInfoTitle = item.getTitle();

        // A null TrackInfo blanks artist, album and year instead, so the dialog still opens with
        // the title and description.
        if (info != null) {
            player.trackInfoArtist = info.getArtist();
            player.trackInfoAlbum = info.getAlbum();
            player.trackInfoYear = info.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackDetail = item.getDescription();
        player.updateTrackInfoViews();
        player.showingTrackInfo = true;
        player.dismissTrackInfo();
        player.showDialog(2);
    }
}
