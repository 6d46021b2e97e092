/*
 * A playback callback bound to one audio item. Metadata is passed to the player's updateTrackInfo
 * along with that item. Error codes -3 and -1 save the reported HTML in player.lastHtml, and every
 * other code leaves the player unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackErrorListenerB implements PlaybackListener {

  //@.{ Initialization

  final Audio158682 player;

  final AudioItem item;

  PlaybackErrorListenerB(final Audio158682 player,
                                final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ PlaybackListener Implementation

  @Override
  public final void onMetadata(final StreamMetadata metadata) {
    player.updateTrackInfo(item, metadata);
  }


  @Override
  public final void onError(
      final String html, final int error) {
    String msg = "onError: " + error;
    msg += " for: " + html;

    switch (error) {
      case -3:
      case -1:
        player.lastHtml = html;
        break;
      default:
        break;
    }
  }
  //@.}

}
