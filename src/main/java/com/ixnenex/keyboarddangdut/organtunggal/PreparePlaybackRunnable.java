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
        // Swaps dialog 3 for dialog 2 once the track details are filled in, then checks the item's
        // URI against the last bad one.
        activity.removeDialog(3);
        activity.setTrackInfo(item, source);
        Audio158698.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.isNewHtml(item.getUri());
    }
}
