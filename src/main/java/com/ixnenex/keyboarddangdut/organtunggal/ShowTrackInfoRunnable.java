package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable
    implements Runnable
{
    final Audio158901 audio;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio158901 param, AudioItem audioitem)
    {
        audio = param;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before dialog 2 is shown.
        audio.removeDialog(3);
        Audio158901.access$5000(audio);
        Audio158901.access$5300(audio);
        // Only title and description come from the item. Every other field is blanked.
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoComment = item.getDescription();
        Audio158901.access$4600(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
