/*
 * Receives the loaded metadata for one item and turns it into dialog 2. Dialog 3 is removed and
 * the track-info fields are reset. They are then filled from the item and the loaded info, and the
 * display is refreshed. Playback is reset only after the fields are set, and dialog 2 is opened
 * last.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158769TrackInfoHandler implements TrackInfoListener {
   final Audio158769 activity;
   final AudioItem item;

   Audio158769TrackInfoHandler(Audio158769 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onMetadataLoaded(TrackInfo info) {
      this.activity.removeDialog(3);
      this.activity.resetTrackInfo();
      this.activity.trackInfoTitle = this.item.getTitle();
      // A null result still opens the dialog, showing the title and source with artist, album and
      // year blank.
      if (info != null) {
         this.activity.trackInfoArtist = info.getArtist();
         this.activity.trackInfoAlbum = info.getAlbum();
         this.activity.trackInfoYear = info.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoSource = this.item.getDescription();
      this.activity.updateTrackInfoDisplay();
      this.activity.showingTrackInfo = true;
      this.activity.resetPlayback();
      this.activity.showDialog(2);
   }
}
