package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Forwards the load outcome for one AudioItem to the activity.
 */
final class AudioLoadCallback implements PlaybackListener {
    final Audio158779 activity;
    final AudioItem audioItem;

    AudioLoadCallback(Audio158779 audio158779, AudioItem audioItem) {
        this.activity = audio158779;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackLoaded(StreamMetadata streamMetadata) {
        this.activity.showTrackInfo(this.audioItem, streamMetadata);
    }

    @Override
    public final void onLoadError(String str, int i) {
        String message = new StringBuilder("onError: ").append(i).append(" for: ").append(str).toString();
        switch (i) {
            // Error codes -3 and -1 keep the failing string in lastBadHtml. All other codes are
            // ignored.
            case -3:
                this.activity.lastBadHtml = str;
                return;
            case -1:
                this.activity.lastBadHtml = str;
                return;
            default:
                return;
        }
    }
}
