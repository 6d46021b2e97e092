/*
 * Receives playback callbacks for one item. Metadata is passed with that item to
 * Audio158705.postTrackInfo, and errors are used only to record the failing string.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158705ItemCallback implements PlaybackListener
{
    final AudioItem item;
    final Audio158705 audio;

    Audio158705ItemCallback(Audio158705 paramAudio, AudioItem paramAudioItem)
    {
        this.audio = paramAudio;
        this.item = paramAudioItem;
    }

    @Override
    public final void onError(String paramString, int paramInt)
    {
        String str1 = "onError: " + paramInt + " for: " + paramString;
        switch(paramInt)
        {
            // Only codes -1 and -3 store the string in lastBad7Html; any other code leaves it
            // unchanged.
            case -3:
            case -1:
                this.audio.lastBad7Html = paramString;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onMetadata(StreamMetadata paramStreamMetadata)
    {
        Audio158705.postTrackInfo(this.audio, this.item, paramStreamMetadata);
    }
}
