package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the activity's info fields for one item from a TrackInfo lookup, then shows dialog 2.
 * Title and description always come from the item, not from info.
 */
final class TrackInfoCallback implements TrackInfoListener {
    private final Audio158877 activity;
    private final AudioItem item;

    TrackInfoCallback(Audio158877 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        this.activity.removeDialog(3);
        this.activity.pendingItem = null;
        this.activity.infoTitle = this.item.getTitle();
        // A null info still shows the dialog, with artist, album and year set to empty strings
        // rather than null.
        if (info != null) {
            this.activity.infoArtist = info.getArtist();
            this.activity.infoAlbum = info.getAlbum();
            this.activity.infoYear = info.getYear();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        // The comment field is always cleared, because TrackInfo supplies none here.
        this.activity.infoComment = "";
        this.activity.infoUrl = this.item.getDescription();
        this.activity.savedScrollY = 0;
        this.activity.infoDialogShowing = true;
        this.activity.infoTask = null;
        this.activity.showDialog(2);
    }
}
