/*
 * Receives loaded track metadata and fills the activity's info fields, then replaces dialog 3 with
 * dialog 2. The title and description come from the AudioItem, and artist, album and year come
 * from the TrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback6
    implements TrackInfoListener
{

    final Audio158698 activity;
    final AudioItem item;

    TrackInfoCallback6(Audio158698 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio158698.clearPendingTrackItem(activity);
        activity.infoTitle = item.getTitle();
        // A null TrackInfo blanks artist, album and year instead of failing, so the dialog still
        // opens with the title and description.
        if(trackinfo != null)
        {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoYear = trackinfo.getYear();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
        }
        activity.infoShoutcast = "";
        activity.infoNote = item.getDescription();
        Audio158698.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio158698.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
