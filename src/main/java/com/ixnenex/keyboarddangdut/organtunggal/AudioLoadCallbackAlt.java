/*
 * Playback listener tied to one Audio158781 activity and one AudioItem. Metadata goes to
 * showTrackInfo with the captured item. Codes -3 and -1 store the failing string in lastBadHtml,
 * and every other code is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioLoadCallbackAlt implements PlaybackListener {
    final Audio158781 activity;
    final AudioItem audioItem;

    AudioLoadCallbackAlt(Audio158781 audio158781, AudioItem audioItem) {
        this.activity = audio158781;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata streamMetadata) {
        // The captured item ties the metadata to the entry that started loading.
        this.activity.showTrackInfo(this.audioItem, streamMetadata);
    }

    @Override
    public final void onError(String str, int i) {
        String message = new StringBuilder("onError: ").append(i).append(" for: ").append(str).toString();
        switch (i) {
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
