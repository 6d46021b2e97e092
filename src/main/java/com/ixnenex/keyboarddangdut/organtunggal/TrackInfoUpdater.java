/*
 * Shows dialog 2 using only the item's own data. It removes dialog 3 and clears the pending track
 * and task. The title and description come from the item, and the artist, album, year and
 * remaining fields are emptied. It resets the scroll and sets showingTrackInfo before showDialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoUpdater implements Runnable {

  //@.{ Initialization

  final Audio158681 player;

  final AudioItem item;

  TrackInfoUpdater(final Audio158681 player,
      final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ Runnable Implementation

  @Override
  public final void run() {

    player.removeDialog(3);
    player.pendingTrack = null;
    player.trackInfoTask = null;

    // set fields with available data
    player.trackInfoTitle = item.getTitle();
    player.trackInfoArtist = "";
    player.trackInfoAlbum = "";
    player.trackInfoYear = "";
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.getDescription();

    // update fields
    player.trackInfoScrollY = 0;

    // show dialog
    player.showingTrackInfo = true;
    player.showDialog(2);
    
  }
  //@.}

}
