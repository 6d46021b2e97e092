package com.ixnenex.keyboarddangdut.organtunggal;

final class PreparePlaybackRunnable
    implements Runnable
{

    final Audio158698 activity;
    final AudioItem item;
    final StreamMetadata source;

    PreparePlaybackRunnable(Audio158698 audio, AudioItem audioitem, StreamMetadata streammetadata)
    {
        activity = audio;
        item = audioitem;
        source = streammetadata;
    }

    @Override
    public final void run()
    {
        // Swaps dialog 3 for dialog 2 once the track details are filled in, then asks for further
        // details by the item's id.
        activity.removeDialog(3);
        Audio158698.showTrackInfo(activity, item, source);
        Audio158698.refreshUi(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio158698.requestTrackInfo(activity, item.getUri());
    }
}
