/*
 * Shows the track info dialog from stream metadata: dialog 3 is removed, setTrackInfo fills the
 * fields from the item and source, the scroll is reset to the top and dialog 2 is shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackRunnable5
    implements Runnable
{
    final Audio158872 activity;
    final AudioItem item;
    final StreamMetadata source;

    ShowTrackRunnable5(Audio158872 audio158872, AudioItem audioitem, StreamMetadata streammetadata)
    {
        activity = audio158872;
        item = audioitem;
        source = streammetadata;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.setTrackInfo(item, source);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
