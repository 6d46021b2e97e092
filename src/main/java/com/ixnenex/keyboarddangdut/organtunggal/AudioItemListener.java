/*
 * Forwards playback callbacks for one playlist item to Audio158901. Stream metadata goes to
 * postTrackInfo. Errors with code -1 or -3 store their string in lastBadHtml, and all other codes
 * are ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioItemListener
    implements PlaybackListener
{
    final Audio158901 audio;
    final AudioItem item;

    AudioItemListener(Audio158901 param, AudioItem audioitem)
    {
        audio = param;
        item = audioitem;
    }

    @Override
    public final void onError(String s, int i)
    {
        String message = "onError: " + i + " for: " + s;
        switch(i)
        {
        case -2: 
        default:
            return;

        case -3: 
        case -1: 
            audio.lastBadHtml = s;
            return;
        }
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata)
    {
        audio.postTrackInfo(item, streammetadata);
    }
}
