/*
 * Playback listener tied to one Audio158779 activity and one AudioItem. Metadata for that item
 * goes to the activity's postTrackInfo, and some error codes record the failing string on the
 * activity.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioLoadCallback implements PlaybackListener {
    final Audio158779 activity;
    final AudioItem audioItem;

    AudioLoadCallback(Audio158779 audio158779, AudioItem audioItem) {
        this.activity = audio158779;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata streamMetadata) {
        // The AudioItem captured at construction is passed along, so the activity knows which
        // entry the metadata belongs to.
        this.activity.postTrackInfo(this.audioItem, streamMetadata);
    }

    @Override
    public final void onError(String str, int i) {
        String message = new StringBuilder("onError: ").append(i).append(" for: ").append(str).toString();
        switch (i) {
            // Error codes -3 and -1 keep the failing string in lastBad7Html. All other codes are
            // ignored.
            case -3:
                this.activity.lastBad7Html = str;
                return;
            case -1:
                this.activity.lastBad7Html = str;
                return;
            default:
                return;
        }
    }
}
