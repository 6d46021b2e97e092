package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the info dialog built from a stream metadata result, then checks the item's uri against
 * lastBad7Html.
 */
final class Audio158706PlayTask implements Runnable
{
    final StreamMetadata result;
    final AudioItem item;
    final Audio158706 audio;

    Audio158706PlayTask(Audio158706 paramAudio, AudioItem paramAudioItem, StreamMetadata paramStreamMetadata)
    {
        this.audio = paramAudio;
        this.item = paramAudioItem;
        this.result = paramStreamMetadata;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before dialog 2 is shown.
        this.audio.removeDialog(3);
        Audio158706.fillTrackInfo(this.audio, this.item, this.result);
        Audio158706.resetTrackInfoScroll(this.audio);
        this.audio.infoDialogVisible = true;
        this.audio.showDialog(2);
        this.audio.isNewLastBad7Html(this.item.getUri());
    }
}
