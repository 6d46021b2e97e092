/*
 * Takes the result of a track info load for one item: it closes dialog 3, clears the pending item,
 * fills the activity's trackInfo fields and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158705LoadCallback implements TrackInfoListener
{
    final AudioItem item;
    final Audio158705 audio;

    Audio158705LoadCallback(Audio158705 paramAudio, AudioItem paramAudioItem)
    {
        this.audio = paramAudio;
        this.item = paramAudioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo paramTrackInfo)
    {
        this.audio.removeDialog(3);
        Audio158705.clearPendingTrackItem(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result blanks artist, album and year instead of failing; the title and
        // description always come from the item itself.
        if (paramTrackInfo != null)
        {
            this.audio.trackInfoArtist = paramTrackInfo.getArtist();
            this.audio.trackInfoAlbum = paramTrackInfo.getAlbum();
            this.audio.trackInfoYear = paramTrackInfo.getYear();
        }
        else
        {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        // The shoutcast field is always emptied, so no value from an earlier dialog carries over.
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio158705.resetTrackInfoScroll(this.audio);
        // The flag is set and the task cleared before showDialog(2) is called.
        this.audio.showingTrackInfo = true;
        Audio158705.clearTrackInfoTask(this.audio);
        this.audio.showDialog(2);
    }
}
