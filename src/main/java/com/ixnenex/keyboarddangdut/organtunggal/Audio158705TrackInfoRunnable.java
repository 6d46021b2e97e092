/*
 * Runnable that carries an item and its stream metadata result to the UI of the Audio158705
 * screen. It fills the track info fields, resets the dialog scroll, marks the dialog as showing
 * and opens it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the info dialog built from a stream metadata result, then checks the item's uri against
 * lastBad7Html.
 */
final class Audio158705TrackInfoRunnable implements Runnable
{
    final StreamMetadata result;
    final AudioItem item;
    final Audio158705 audio;

    Audio158705TrackInfoRunnable(Audio158705 paramAudio, AudioItem paramAudioItem, StreamMetadata paramStreamMetadata)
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
        Audio158705.fillTrackInfo(this.audio, this.item, this.result);
        Audio158705.resetTrackInfoScroll(this.audio);
        // Set before showDialog, because showDialog prepares the dialog synchronously and the
        // preparation can already see the flag.
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        Audio158705.isNewHtml(this.audio, this.item.getUri());
    }
}
