/*
 * Opens dialog 2 from stream metadata. It removes dialog 3, lets the player fill its fields
 * through setTrackInfo, zeroes the scroll and sets showingTrackInfo. Only after the dialog is
 * shown does it call hasNewMetadata with the item's URI.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoLoadRunnable implements Runnable {

  //@.{ Initialization

  final Audio158682 player;

  final AudioItem item;

  final StreamMetadata track;

  TrackInfoLoadRunnable(final Audio158682 player,
                               final AudioItem item,
                               final StreamMetadata track) {
    this.player = player;
    this.item = item;
    this.track = track;
  }

  //@.}


  //@.{ Runnable Implementation

  public final void run() {

    player.removeDialog(3);

    player.setTrackInfo(item, track);
    player.trackInfoScrollY = 0;
    player.showingTrackInfo = true;
    player.showDialog(2);

    player.hasNewMetadata(item.getUri());
  }
  //@.}

}
