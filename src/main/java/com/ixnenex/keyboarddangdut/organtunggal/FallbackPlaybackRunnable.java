package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows dialog 2 with only the item's title and URL, after closing dialog 3. Artist, album, year
 * and shoutcast stay empty.
 */
final class FallbackPlaybackRunnable
implements Runnable {
    final Audio158773 activity;
    final AudioItem item;

    FallbackPlaybackRunnable(Audio158773 audio158773, AudioItem audioItem) {
        this.activity = audio158773;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio158773.clearInfoFields(this.activity);
        Audio158773.prepareInfoDialog(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoShoutcast = "";
        this.activity.infoUrl = this.item.getDescription();
        Audio158773.refreshInfoViews(this.activity);
        this.activity.showingInfo = true;
        this.activity.showDialog(2);
    }
}
