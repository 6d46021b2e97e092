/*
 * Runs on an Audio158683. It drops the pending request (pendingItem and metadataTask), closes
 * progress dialog 3, and opens dialog 2 with the item's title and description and every tag field
 * blank.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track info dialog with what the item itself holds, when its asset could not be
 * opened.
 */
final class IoErrorRunnable implements Runnable {

  //@.{ Initialization

  final Audio158683 player;

  final AudioItem item;

  IoErrorRunnable(final Audio158683 player,
      final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ Runnable Implementation

  @Override
  public final void run() {

    player.removeDialog(3);
    player.pendingItem = null;
    player.metadataTask = null;

    // set fields with available data
    player.trackInfoTitle = item.getTitle();
    player.trackInfoArtist = "";
    player.trackInfoAlbum = "";
    player.trackInfoYear = "";
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.getDescription();
    // Reset to 0 so the dialog does not open scrolled to where an earlier track's dialog was left.
    player.trackInfoScrollY = 0;

    // show dialog
    player.showingTrackInfo = true;
    player.showDialog(2);
  }
  //@.}

}
