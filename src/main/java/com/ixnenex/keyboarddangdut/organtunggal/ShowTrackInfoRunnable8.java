/*
 * Shows the track info dialog for an item with no metadata lookup: dialog 3 is removed, title and
 * description come from the item, the other fields are blanked, the scroll is reset and dialog 2
 * is shown.
 */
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
        activity.removeDialog(3);
        // Clearing these marks any lookup as finished, so a later cancel of dialog 3 finds no task
        // to stop.
        activity.trackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
