/*
 * Turns metadata loaded for one item into dialog 2. Dialog 3 is removed and the pending lookup is
 * dropped. The fields are then filled from the item and the info, the scroll offset is reset to
 * the top and the task reference is cleared before dialog 2 opens. Unlike the other activity's
 * handler, it does not reset playback.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158770TrackInfoHandler implements TrackInfoListener {
   final Audio158770 activity;
   final AudioItem item;

   Audio158770TrackInfoHandler(Audio158770 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onMetadataLoaded(TrackInfo info) {
      this.activity.removeDialog(3);
      this.activity.pendingTrackInfo = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      // With null info the dialog still opens, showing the title and description while artist,
      // album and year are blank.
      if(info != null) {
         this.activity.trackInfoArtist = info.getArtist();
         this.activity.trackInfoAlbum = info.getAlbum();
         this.activity.trackInfoYear = info.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getDescription();
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.trackInfoTask = null;
      this.activity.showDialog(2);
   }
}
