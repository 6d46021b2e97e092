/*
 * UI-thread step for an Audio158893 activity. The static Audio158893.setTrackInfo fills the fields
 * from the item and the metadata; then the scroll goes back to the top and dialog 2 opens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Closes the progress dialog and shows the track info dialog for the item and its stream
 * metadata.
 */
final class TrackInfoRunnable implements Runnable
{
    final Audio158893 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    TrackInfoRunnable(Audio158893 activity, AudioItem item, StreamMetadata metadata)
    {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audio158893.setTrackInfo(activity, item, metadata);
        activity.trackInfoScrollY = 0;
        // The flag is set before showDialog(2).
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
