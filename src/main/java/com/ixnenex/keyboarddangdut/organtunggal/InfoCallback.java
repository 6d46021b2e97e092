/*
 * TrackInfoListener for an Audio158874 that turns a finished tag read for one item into the track
 * info dialog. It drops the pending request state (pendingTrackItem and infoTask), takes the title
 * and description from the item and the artist, album and year from the result, and then swaps
 * progress dialog 3 for dialog 2. The same fields are filled by ErrorPostRunnable when no tags can
 * be read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class InfoCallback
    implements TrackInfoListener
{
    final Audio158874 activity;
    final AudioItem item;

    InfoCallback(Audio158874 audio158874, AudioItem audioitem)
    {
        activity = audio158874;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info)
    {
        // Dialog 3 is closed before dialog 2 is shown.
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.trackInfoTitle = item.getTitle();
        // A null info blanks artist, album and year, so values from an earlier track never carry
        // over.
        if(info != null)
        {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The shoutcast field is always empty on this path.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll position is reset so the dialog opens at the top rather than where an earlier
        // track's dialog was left.
        activity.trackInfoScrollY = 0;
        // Set before showDialog(2); the dialog's cancel and click listeners clear it again.
        activity.showingTrackInfo = true;
        activity.infoTask = null;
        activity.showDialog(2);
    }
}
