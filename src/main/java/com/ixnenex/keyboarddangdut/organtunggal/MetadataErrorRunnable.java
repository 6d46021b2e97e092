/*
 * Runs on an Audio158893. It closes progress dialog 3, clears pendingItem and infoTask, and fills
 * the trackInfo fields from the item with artist, album, year and shoutcast blank. It then resets
 * the scroll to 0 and opens dialog 2 with showingTrackInfo set.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track info dialog with only the item's title and description, for an asset whose
 * tags could not be read.
 */
final class MetadataErrorRunnable implements Runnable
{
    final Audio158893 activity;
    final AudioItem item;

    MetadataErrorRunnable(Audio158893 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.infoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        // Set before showDialog(2); the dialog's listeners clear it again.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
