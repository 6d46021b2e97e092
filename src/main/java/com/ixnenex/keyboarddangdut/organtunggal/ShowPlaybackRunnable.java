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
        Audio158902.access$3200(audio, item, result);
        Audio158902.access$4600(audio);
        // The flag is raised before dialog 2 opens. access$4100 receives the item's id only after
        // the dialog is shown.
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio158902.access$4100(audio, item.getUri());
    }

    final Audio158902 audio;
}
