/*
 * Playback listener bound to one AudioItem: metadata goes with that item to
 * Audio158871.applyTrackInfo, and errors coded -1 or -3 record the failing url in lastUrl.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ItemPlaybackListenerAlt implements PlaybackListener {

    ItemPlaybackListenerAlt(Audio158871 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        player.applyTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        final String errorMessage = "onError: " + errorCode + " for: " + url;

        // Other codes are ignored, and a later -1 or -3 overwrites the url stored earlier.
        switch (errorCode) {
            case -3:
            case -1:
                player.lastUrl = url;
                break;
        }
    }

    private final Audio158871 player;
    private final AudioItem item;
}
