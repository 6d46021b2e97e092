/*
 * Shows the info dialog for an item using only its own title and description. It closes dialog 3,
 * clears the pending item and task, blanks artist, album, year and shoutcast, resets the scroll
 * offset, sets showingInfo and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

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
        this.activity.pendingItem = null;
        this.activity.pendingTask = null;
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoShoutcast = "";
        this.activity.infoDescription = this.item.getDescription();
        // Starting at 0 keeps the dialog from reusing an earlier offset.
        this.activity.infoScrollY = 0;
        this.activity.showingInfo = true;
        this.activity.showDialog(2);
    }
}
