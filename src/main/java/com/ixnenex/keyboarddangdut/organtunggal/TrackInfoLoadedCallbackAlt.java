/*
 * Audio158871 counterpart of TrackInfoLoadedCallback: when metadata is loaded it fills the track
 * fields, resets the scroll, drops the pending item and task, and shows dialog 2 in place of
 * dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoLoadedCallbackAlt implements TrackInfoListener {

    TrackInfoLoadedCallbackAlt(Audio158871 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        updateUi(player, item, info);
    }

    private final Audio158871 player;
    private final AudioItem item;

    private static void updateUi(Audio158871 player, AudioItem item, TrackInfo info) {
        player.removeDialog(3);

        player.trackInfoItem = null;
        player.trackTitle = item.getTitle();

        // Null info blanks artist, album and year, so the dialog opens with only the title and
        // description.
        if (info != null) {
            player.trackArtist = info.getArtist();
            player.trackAlbum = info.getAlbum();
            player.trackYear = info.getYear();
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackYear = "";
        }
        player.trackShoutcast = "";
        player.trackDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        // Cleared so that CancelTaskListenerAlt2 finds no task afterwards and does nothing.
        player.trackInfoTask = null;
        player.showDialog(2);
    }
}
