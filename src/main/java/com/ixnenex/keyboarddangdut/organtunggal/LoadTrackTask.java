package com.ixnenex.keyboarddangdut.organtunggal;

final class LoadTrackTask implements Runnable {
    final Audio158789 activity;
    final AudioItem item;
    final StreamMetadata result;

    LoadTrackTask(Audio158789 audio, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.activity = audio;
        this.item = audioItem;
        this.result = streamMetadata;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio158789.access$3200(this.activity, this.item, this.result);
        Audio158789.access$4600(this.activity);
        // The flag is set before showDialog(2), and dialog 3 is removed first so it is gone before
        // dialog 2 appears.
        this.activity.trackInfoShowing = true;
        this.activity.showDialog(2);
        Audio158789.access$4100(this.activity, this.item.getUri());
    }
}
