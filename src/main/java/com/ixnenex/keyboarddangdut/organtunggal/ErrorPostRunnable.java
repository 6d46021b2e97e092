/*
 * Runnable that replaces progress dialog 3 with track info dialog 2 on an Audio158874, using only
 * what the AudioItem holds. It drops the pending request state (pendingTrackItem and infoTask)
 * before filling the trackInfo fields and opening the dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ErrorPostRunnable
    implements Runnable
{
    final Audio158874 activity;
    final AudioItem item;

    ErrorPostRunnable(Audio158874 audio158874, AudioItem audioitem)
    {
        activity = audio158874;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        // Only title and description are filled in. Artist, album, year and shoutcast are blanked,
        // so an earlier track's values never show.
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.infoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Reset to 0 so the new dialog does not inherit the scroll offset of an earlier track.
        activity.trackInfoScrollY = 0;
        // Cleared again when dialog 2 is cancelled or a button is clicked.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
