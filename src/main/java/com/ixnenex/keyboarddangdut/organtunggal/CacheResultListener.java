/*
 * Passes stream metadata for one track to the host activity and records the failing URL for two
 * specific error codes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives stream metadata results and errors for a track.
 */
final class CacheResultListener implements PlaybackListener {
    CacheResultListener(Audio158867 audio20, AudioItem audioItem) {
        this.audio = audio20;
        this.item = audioItem;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        // The item given at construction, not whatever is playing now, is passed along with the
        // metadata.
        audio.postTrackInfo(item, metadata);
    }

    @Override
    public void onError(String url, int errorCode) {
        String message = "onError: " + errorCode + " for: " + url;

        // Error codes -3 and -1 both store the URL in lastBadHtml; every other code leaves it
        // unchanged.
        switch (errorCode) {
            case -3:
                // Fall through
            case -1:
                audio.lastBadHtml = url;
                break;

            default:
                break;
        }
    }

    final Audio158867 audio;

    final AudioItem item;
}
