package com.ixnenex.keyboarddangdut.organtunggal;

// Bridges PlaybackListener callbacks to Activity operations
final class AudioLoadListener2 implements PlaybackListener {
    final Audio158700 audio;
    final AudioItem item;

    AudioLoadListener2(Audio158700 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        audio.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + url;
        switch (errorCode) {
            // Only error codes -1 and -3 store the failing string in mLastBad7Html; any other code
            // leaves state unchanged.
            case -1:
            case -3:
                audio.mLastBad7Html = url;
                break;
        }
    }
}
