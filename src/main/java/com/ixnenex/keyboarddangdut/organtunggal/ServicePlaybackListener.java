/*
 * Forwards stream metadata for one AudioItem to Audio158895.showTrackInfo. On error code -1 or -3
 * it records the failing URL in Audio158895.lastHtml, and any other code changes no state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ServicePlaybackListener implements PlaybackListener {

    final Audio158895 audio;
    final AudioItem item;

    ServicePlaybackListener(Audio158895 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        audio.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String message = "onError: " + errorCode + " for: " + url;

        switch (errorCode) {
            case -1:
            case -3:
                audio.lastHtml = url;
                break;
        }
    }
}
