/*
 * Shows the track info dialog for a stream item: dialog 3 is removed, the info fields are filled
 * from the item and its stream metadata, the scroll is reset and dialog 2 is shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AltShowTrackRunnable
    implements Runnable
{
    final Audio158874 activity;
    final AudioItem item;
    final StreamMetadata source;

    AltShowTrackRunnable(Audio158874 audio158874, AudioItem audioitem, StreamMetadata streammetadata)
    {
        activity = audio158874;
        item = audioitem;
        source = streammetadata;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.setStreamTrackInfo(item, source);
        // Reset so the new dialog opens at the top instead of where the last one was left.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
