/*
 * Opens dialog 2 for an item without stream details. It removes dialog 3 and drops the pending
 * lookup and task references. Only the title and description are filled; artist, album, year and
 * shoutcast are blanked. The scroll offset is set back to the top and the dialog is marked as
 * showing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158770ShowTrackRunnable implements Runnable {
   final Audio158770 activity;
   final AudioItem item;

   Audio158770ShowTrackRunnable(Audio158770 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.pendingTrackInfo = null;
      this.activity.trackInfoTask = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getDescription();
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
