/*
 * Applies an item's stream metadata to the activity through setTrackInfo and resets
 * trackInfoScrollY to 0. It sets showingTrackInfo before dialog 2 is requested, then passes the
 * item's URI to isNewHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158771PlaylistLoadRunnable implements Runnable {
   final Audio158771 activity;
   final AudioItem item;
   final StreamMetadata source;

   Audio158771PlaylistLoadRunnable(Audio158771 activity, AudioItem item, StreamMetadata source) {
      this.activity = activity;
      this.item = item;
      this.source = source;
   }

   @Override
   public final void run() {
      // Replaces dialog 3 with dialog 2 built from the stream metadata.
      this.activity.removeDialog(3);
      this.activity.setTrackInfo(this.item, this.source);
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
      this.activity.isNewHtml(this.item.getUri());
   }
}
