/*
 * Forwards playback callbacks for the one audio item bound at construction. Metadata goes to the
 * activity's showTrackInfo together with that item, and errors with code -3 or -1 store the
 * reported string in lastBadHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158694PlaybackListener implements PlaybackListener {

    final AudioItem item;
    final Audio158694 activity;

    Audio158694PlaybackListener(Audio158694 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String s, int i) {
        String message = "onError: " + i + " for: " + s;
        // Any other error code leaves lastBadHtml as it was.
        switch (i) {
            case -3:
            case -1:
                activity.lastBadHtml = s;
                break;
            default:
                break;
        }
    }
}
