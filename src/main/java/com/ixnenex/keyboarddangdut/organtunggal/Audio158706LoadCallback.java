/*
 * Takes the result of a track info load for one item: it closes dialog 3, clears the pending item,
 * fills the activity's info fields and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158706LoadCallback implements TrackInfoListener
{
    final AudioItem item;
    final Audio158706 audio;

    Audio158706LoadCallback(Audio158706 paramAudio, AudioItem paramAudioItem)
    {
        this.audio = paramAudio;
        this.item = paramAudioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo paramTrackInfo)
    {
        this.audio.removeDialog(3);
        Audio158706.clearPendingTrackItem(this.audio);
        this.audio.infoTitle = this.item.getTitle();
        // A null result blanks artist, album and year instead of failing; the title and
        // description always come from the item itself.
        if (paramTrackInfo != null)
        {
            this.audio.infoArtist = paramTrackInfo.getArtist();
            this.audio.infoAlbum = paramTrackInfo.getAlbum();
            this.audio.infoYear = paramTrackInfo.getYear();
        }
        else
        {
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
            this.audio.infoYear = "";
        }
        // The comment field is always emptied, so no value from an earlier dialog carries over.
        this.audio.infoComment = "";
        this.audio.infoDescription = this.item.getDescription();
        Audio158706.resetTrackInfoScroll(this.audio);
        // The flag is set and the task cleared before showDialog(2) is called.
        this.audio.infoDialogVisible = true;
        Audio158706.clearTrackInfoTask(this.audio);
        this.audio.showDialog(2);
    }
}
