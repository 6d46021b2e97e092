/*
 * Opens the track-info dialog for one item without fetched metadata. It removes dialog 3, clears
 * the fetch state, takes title and description from the item, empties the other fields and resets
 * the scroll to the top.
 */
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
        audio.removeDialog(3);
        audio.gettingTrackInfoItem = null;
        audio.infoTask = null;
        audio.mTrackInfoTitle = item.getTitle();
        audio.mTrackInfoArtist = "";
        audio.mTrackInfoAlbum = "";
        audio.mTrackInfoYear = "";
        audio.mTrackInfoShoutcast = "";
        audio.mTrackInfoDescription = item.getDescription();
        audio.mTrackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
