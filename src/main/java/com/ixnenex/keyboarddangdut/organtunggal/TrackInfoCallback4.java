/*
 * Receives loaded track metadata for one item and opens the track-info dialog on Audio158901.
 * Dialog 3 is removed, the fetch state is cleared, and the info fields are filled before dialog 2
 * is shown.
 */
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
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        audio.gettingTrackInfoItem = null;
        audio.mTrackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year empty.
        if(trackinfo != null)
        {
            audio.mTrackInfoArtist = trackinfo.getArtist();
            audio.mTrackInfoAlbum = trackinfo.getAlbum();
            audio.mTrackInfoYear = trackinfo.getYear();
        } else
        {
            audio.mTrackInfoArtist = "";
            audio.mTrackInfoAlbum = "";
            audio.mTrackInfoYear = "";
        }
        // Shoutcast is always cleared, and the description comes from the item itself.
        audio.mTrackInfoShoutcast = "";
        audio.mTrackInfoDescription = item.getDescription();
        // An offset of 0 makes ScrollToPositionRunnable5 scroll the dialog to its top.
        audio.mTrackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.infoTask = null;
        audio.showDialog(2);
    }
}
