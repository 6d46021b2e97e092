package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoLoadCallback
    implements TrackInfoListener
{
    final Audio158872 activity;
    final AudioItem item;

    TrackInfoLoadCallback(Audio158872 audio158872, AudioItem audioitem)
    {
        activity = audio158872;
        item = audioitem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo info)
    {
        // Dialog 3 is closed before dialog 2 is shown.
        activity.removeDialog(3);
        Audio158872.resetTrackDisplay(activity);
        activity.trackTitle = item.getTitle();
        // A null info blanks artist, album and year, so values from an earlier track never carry
        // over.
        if(info != null)
        {
            activity.trackArtist = info.getArtist();
            activity.trackAlbum = info.getAlbum();
            activity.trackYear = info.getYear();
        } else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackYear = "";
        }
        // The shoutcast field is always empty on this path.
        activity.trackShoutcast = "";
        activity.trackDescription = item.getDescription();
        Audio158872.refreshTrackView(activity);
        // Set before showDialog(2); the dialog's cancel and click listeners clear it again.
        activity.trackInfoShowing = true;
        Audio158872.prepareTrackInfo(activity);
        activity.showDialog(2);
    }
}
