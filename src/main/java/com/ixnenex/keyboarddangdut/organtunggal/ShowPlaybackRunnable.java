package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowPlaybackRunnable
    implements Runnable
{
    final AudioItem item;
    final StreamMetadata result;

    ShowPlaybackRunnable(Audio158902 param, AudioItem audioitem, StreamMetadata streammetadata)
    {
        audio = param;
        item = audioitem;
        result = streammetadata;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        audio.showMetadata(item, result);
        audio.trackInfoScrollY = 0;
        // The flag is raised before dialog 2 opens. hasNewHtml receives the item's URI only after
        // the dialog is shown.
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.hasNewHtml(item.getUri());
    }

    final Audio158902 audio;
}
