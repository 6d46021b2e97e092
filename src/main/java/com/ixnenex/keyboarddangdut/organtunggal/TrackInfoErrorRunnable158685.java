/*
 * Closes dialog 3 and forgets pendingTrackItem and trackInfoTask. It then opens dialog 2, filled
 * only from the AudioItem itself.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the track info dialog with what the item itself holds, when its asset could not be
 * opened.
 */
final class TrackInfoErrorRunnable158685 implements Runnable {

  //@.{ Initialization

  final Audio158685 player;

  final AudioItem item;

  TrackInfoErrorRunnable158685(final Audio158685 player,
      final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ Runnable Implementation

  @Override
  public final void run() {

    player.removeDialog(3);
    player.pendingTrackItem = null;
    player.trackInfoTask = null;

    // set fields with available data
    player.trackInfoTitle = item.getTitle();
    // Artist, album, year and shoutcast are blanked so that nothing from a track shown earlier
    // remains.
    player.trackInfoArtist = "";
    player.trackInfoAlbum = "";
    player.trackInfoYear = "";
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.getDescription();
    player.trackInfoScrollY = 0;

    // show dialog
    player.showingTrackInfo = true;
    // showingTrackInfo is set just before this, so it is already true when dialog 2 opens.
    player.showDialog(2);
  }
  //@.}

}
