/*
 * Swaps dialog 3 for dialog 2 once stream metadata for an item is available. applyTrackInfo copies
 * the metadata into the activity, the scroll offset is reset to the top and the dialog is opened.
 * The item's URI is passed to isNewHtml after that.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158770PlaylistLoadRunnable implements Runnable {
   final Audio158770 activity;
   final AudioItem item;
   final StreamMetadata source;

   Audio158770PlaylistLoadRunnable(Audio158770 activity, AudioItem item, StreamMetadata source) {
      this.activity = activity;
      this.item = item;
      this.source = source;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.applyTrackInfo(this.item, this.source);
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
      this.activity.isNewHtml(this.item.getUri());
   }
}
