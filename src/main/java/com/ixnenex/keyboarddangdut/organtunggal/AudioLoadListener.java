/*
 * Passes stream metadata to Audio158699.showTrackInfo together with the item this listener was
 * built for. On error it stores the failing string in lastBad7Html.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Bridges PlaybackListener callbacks to Activity operations
final class AudioLoadListener implements PlaybackListener {
    final Audio158699 audio;
    final AudioItem item;

    AudioLoadListener(Audio158699 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        audio.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String html, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + html;
        switch (errorCode) {
            // Only codes -1 and -3 store html; every other code leaves state unchanged.
            case -1:
            case -3:
                audio.lastBad7Html = html;
                break;
        }
    }
}
