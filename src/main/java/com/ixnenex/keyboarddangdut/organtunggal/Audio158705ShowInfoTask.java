package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the info dialog with only the item's title and description. Artist, album, year and
 * comment stay empty.
 */
final class Audio158705ShowInfoTask implements Runnable
{
    final AudioItem item;
    final Audio158705 audio;

    Audio158705ShowInfoTask(Audio158705 paramAudio, AudioItem paramAudioItem)
    {
        this.audio = paramAudio;
        this.item = paramAudioItem;
    }

    @Override
    public final void run()
    {
        this.audio.removeDialog(3);
        Audio158705.clearPendingTrackItem(this.audio);
        // Same steps as the null-info case in the load callback, except the task is cleared before
        // the fields are filled.
        Audio158705.clearTrackInfoTask(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio158705.resetTrackInfoScroll(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
