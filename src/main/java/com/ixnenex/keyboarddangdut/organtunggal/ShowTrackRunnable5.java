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
        // Dialog 3 is removed before dialog 2 opens, so the two are never shown together.
        activity.removeDialog(3);
        Audio158872.applyTrackInfo(activity, item, source);
        Audio158872.refreshTrackView(activity);
        activity.trackInfoShowing = true;
        activity.showDialog(2);
        // Loading the full track info starts only after the stream metadata is on screen.
        Audio158872.startTrackLoad(activity, item.getUri());
    }
}
