/*
 * Passes playback events for one AudioItem to Audio158686. Metadata goes to postTrackInfo with
 * that item. For error codes -3 and -1 the message is stored in lastError, and any other code is
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackItemCallback
    implements PlaybackListener {

    PlaybackItemCallback(Audio158686 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata) {
        Audio158686.postTrackInfo(activity, item, streammetadata);
    }

    @Override
    public final void onError(String s, int i) {
        String s1 = "onError: " + i + " for: " + s;
        switch (i)
        {
        case -3:
        case -1:
            activity.lastError = s;
            break;
        default:
            break;
        }
    }

    final Audio158686 activity;
    final AudioItem item;
}
