package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Same setup as the lookup path but without any TrackInfo. Only title and description come from
 * the item, and every other info field is empty.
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
        this.activity.pendingItem = null;
        // Here the views refresh before the info fields are set, which is the reverse of
        // TrackInfoCallback158891.
        this.activity.infoTask = null;
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoUrl = this.item.getDescription();
        this.activity.savedScrollY = 0;
        this.activity.infoDialogShowing = true;
        this.activity.showDialog(2);
    }
}
