package com.ixnenex.keyboarddangdut.organtunggal;

final class PreparePlaybackRunnableAlt
    implements Runnable
{

    final Audio158699 activity;
    final AudioItem item;
    final StreamMetadata source;

    PreparePlaybackRunnableAlt(Audio158699 audio, AudioItem audioitem, StreamMetadata streammetadata)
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
        Audio158699.showTrackInfo(activity, item, source);
        Audio158699.refreshUi(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio158699.requestTrackInfo(activity, item.getUri());
    }
}
