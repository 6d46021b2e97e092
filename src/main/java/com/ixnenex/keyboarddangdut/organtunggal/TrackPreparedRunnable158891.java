package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Same setup as the lookup path but without any TrackInfo. Only title and URL come from the item,
 * and every other info field is empty.
 */
final class TrackPreparedRunnable158891 implements Runnable {
    private final Audio158891 activity;
    private final AudioItem item;

    TrackPreparedRunnable158891(Audio158891 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio158891.clearTrackInfo(this.activity);
        // Here the views refresh before the info fields are set, which is the reverse of
        // TrackInfoCallback158891.
        Audio158891.refreshTrackViews(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoUrl = this.item.getUri();
        Audio158891.updateTrackDisplay(this.activity);
        this.activity.infoDialogShowing = true;
        this.activity.showDialog(2);
    }
}
