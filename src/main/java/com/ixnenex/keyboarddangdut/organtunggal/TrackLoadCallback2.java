/*
 * Forwards stream metadata for one AudioItem to the activity's showTrackInfo, and keeps the error
 * text for some error codes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallback2
    implements PlaybackListener
{

    final Audio158698 activity;
    final AudioItem item;

    TrackLoadCallback2(Audio158698 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata)
    {
        activity.showTrackInfo(item, streammetadata);
    }

    @Override
    public final void onError(String s, int i)
    {
        String message = (new StringBuilder()).append("onError: ").append(i).append(" for: ").append(s).toString();
        // Only codes -3 and -1 store the reported string in lastErrorMessage; every other code
        // leaves it unchanged.
        switch(i)
        {
        case -3:
        case -1:
            activity.lastErrorMessage = s;
            break;

        default:
            break;
        }
    }
}
