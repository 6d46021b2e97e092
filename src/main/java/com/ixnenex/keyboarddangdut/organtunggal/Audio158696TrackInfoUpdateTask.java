/*
 * Shows an item's own title and description without looked-up metadata, blanking artist, album,
 * year and shoutcast. It also clears dialog 3, pendingItem and currentTask, resets the scroll to
 * the top and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158696TrackInfoUpdateTask implements Runnable {

    final AudioItem item;
    final Audio158696 activity;

    Audio158696TrackInfoUpdateTask(Audio158696 activity, AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.currentTask = null;
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoShoutcast = "";
        activity.infoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
