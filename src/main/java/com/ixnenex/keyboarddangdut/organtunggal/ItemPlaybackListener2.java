/*
 * Playback listener bound to one AudioItem: metadata is passed with that item to
 * Audio158870.postTrackInfo, and errors with code -1 or -3 store the failing url in lastHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ItemPlaybackListener2 implements PlaybackListener {

    ItemPlaybackListener2(Audio158870 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        player.postTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        final String errorMessage = "onError: " + errorCode + " for: " + url;

        // Any other error code leaves player state unchanged; a later -1 or -3 overwrites the
        // stored url.
        switch (errorCode) {
            case -3:
            case -1:
                player.lastHtml = url;
                break;
        }
    }

    private final Audio158870 player;
    private final AudioItem item;
}
