/*
 * Fills the activity's track-info fields from the AudioItem alone, then replaces dialog 3 with
 * dialog 2; artist, album, year and shoutcast are blanked, so only the title and description come
 * from the item.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ApplyTrackInfoRunnable
    implements Runnable
{

    final Audio158698 activity;
    final AudioItem item;

    ApplyTrackInfoRunnable(Audio158698 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // The pending item and the load task are cleared before the fields are filled, so neither
        // is still set once dialog 2 opens.
        Audio158698.clearPendingTrackItem(activity);
        Audio158698.clearTrackInfoTask(activity);
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoShoutcast = "";
        activity.infoNote = item.getDescription();
        Audio158698.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
