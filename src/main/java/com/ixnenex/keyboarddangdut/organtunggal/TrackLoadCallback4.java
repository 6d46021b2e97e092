/*
 * Receives playback events for one item: on a failure it records the failing id, and on metadata
 * it passes the item and stream metadata to updateTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallback4
    implements PlaybackListener
{
    final Audio158872 activity;
    final AudioItem item;

    TrackLoadCallback4(Audio158872 audio158872, AudioItem audioitem)
    {
        activity = audio158872;
        item = audioitem;
    }

    @Override
    public final void onError(String id, int errorCode)
    {
        StringBuilder s = (new StringBuilder()).append("onError: ").append(errorCode).append(" for: ").append(id);
        // Only codes -3 and -1 store the failing id in lastBadHtml; any other code changes
        // nothing.
        switch(errorCode)
        {
        case -3: 
        case -1: 
            activity.lastBadHtml = id;
            break;
        }
    }

    @Override
    public final void onMetadata(StreamMetadata source)
    {
        // The item given at construction is passed with each metadata update, so the info always
        // refers to the track this callback was built for.
        activity.updateTrackInfo(item, source);
    }
}
