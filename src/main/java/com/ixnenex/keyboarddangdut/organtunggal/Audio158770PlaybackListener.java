/*
 * Playback callback bound to one item. Stream metadata is passed, together with that item, to the
 * activity's postTrackInfo. Errors only take effect for codes -1 and -3, which record the failing
 * source in lastBad7Html.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158770PlaybackListener implements PlaybackListener {
   final Audio158770 activity;
   final AudioItem item;

   Audio158770PlaybackListener(Audio158770 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onError(String source, int code) {
      String message = "onError: " + code + " for: " + source;
      switch(code) {
      case -3:
      case -1:
         this.activity.lastBad7Html = source;
      default:
      }
   }

   @Override
   public final void onMetadata(StreamMetadata metadata) {
      this.activity.postTrackInfo(this.item, metadata);
   }
}
