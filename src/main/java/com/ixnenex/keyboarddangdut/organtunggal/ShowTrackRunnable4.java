/*
 * Opens dialog 2 on Audio158779 using only the AudioItem's own title and description. Dialog 3 is
 * removed, the pending item and task are cleared, artist, album, year and shoutcast are blanked,
 * and the scroll offset is reset before the dialog is shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackRunnable4 implements Runnable {
    final Audio158779 activity;
    final AudioItem audioItem;

    ShowTrackRunnable4(Audio158779 audio158779, AudioItem audioItem) {
        this.activity = audio158779;
        this.audioItem = audioItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.clearPendingItem();
        this.activity.clearTrackInfoTask();
        this.activity.trackTitle = this.audioItem.getTitle();
        // Blanking these fields keeps values from a previously shown track out of the dialog.
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackYear = "";
        this.activity.trackShoutcast = "";
        this.activity.trackDescription = this.audioItem.getDescription();
        this.activity.resetTrackInfoScrollY();
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
