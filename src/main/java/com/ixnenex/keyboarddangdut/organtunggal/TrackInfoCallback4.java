package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback4
    implements TrackInfoListener
{
    final Audio158901 audio;
    final AudioItem item;

    TrackInfoCallback4(Audio158901 param, AudioItem audioitem)
    {
        audio = param;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        Audio158901.access$5000(audio);
        audio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so values from an earlier item are not
        // shown.
        if(trackinfo != null)
        {
            audio.trackInfoArtist = trackinfo.getArtist();
            audio.trackInfoAlbum = trackinfo.getAlbum();
            audio.trackInfoYear = trackinfo.getYear();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        // Shoutcast is always cleared, and the comment comes from the item itself.
        audio.trackInfoShoutcast = "";
        audio.trackInfoComment = item.getDescription();
        Audio158901.access$4600(audio);
        // The flag is set before dialog 2 opens. The dialog's cancel and click listeners clear it
        // again.
        audio.showingTrackInfo = true;
        Audio158901.access$5300(audio);
        audio.showDialog(2);
    }
}
