/*
 * Passes playback events for one AudioItem to Audio158687. Metadata goes to postTrackInfo together
 * with the item. For error codes -3 and -1 the message is stored in lastHtml, and other codes are
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AltPlaybackItemCallback
    implements PlaybackListener {

    AltPlaybackItemCallback(Audio158687 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata) {
        Audio158687.postTrackInfo(activity, item, streammetadata);
    }

    @Override
    public final void onError(String s, int i) {
        String s1 = "onError: " + i + " for: " + s;
        switch (i)
        {
        case -3:
        case -1:
            activity.lastHtml = s;
            break;
        default:
            break;
        }
    }

    final Audio158687 activity;
    final AudioItem item;
}
