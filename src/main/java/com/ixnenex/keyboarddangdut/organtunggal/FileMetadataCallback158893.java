/*
 * TrackInfoListener for an Audio158893 that turns a finished tag read for one item into the track
 * info dialog. It drops the pending request state (pendingItem and infoTask), writes the trackInfo
 * fields, and then swaps progress dialog 3 for dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track info dialog with the tags read from a file. A null result still opens the
 * dialog, with empty artist, album and year.
 */
final class FileMetadataCallback158893 implements TrackInfoListener
{
    final Audio158893 activity;
    final AudioItem item;

    FileMetadataCallback158893(Audio158893 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info)
    {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = info != null ? info.getArtist() : "";
        activity.trackInfoAlbum = info != null ? info.getAlbum() : "";
        activity.trackInfoYear = info != null ? info.getYear() : "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Reset to 0 so the dialog opens at the top rather than at an earlier track's scroll
        // position.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.infoTask = null;
        activity.showDialog(2);
    }
}
