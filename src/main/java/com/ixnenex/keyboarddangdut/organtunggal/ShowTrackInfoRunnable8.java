package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable8
    implements Runnable
{
    final Audio158872 activity;
    final AudioItem item;

    ShowTrackInfoRunnable8(Audio158872 audio158872, AudioItem audioitem)
    {
        activity = audio158872;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        // Only title and description are filled in. Artist, album, year and shoutcast are blanked,
        // so an earlier track's values never show.
        activity.removeDialog(3);
        Audio158872.resetTrackDisplay(activity);
        Audio158872.prepareTrackInfo(activity);
        activity.trackTitle = item.getTitle();
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackYear = "";
        activity.trackShoutcast = "";
        activity.trackDescription = item.getDescription();
        Audio158872.refreshTrackView(activity);
        // Cleared again when dialog 2 is cancelled or a button is clicked.
        activity.trackInfoShowing = true;
        activity.showDialog(2);
    }
}
