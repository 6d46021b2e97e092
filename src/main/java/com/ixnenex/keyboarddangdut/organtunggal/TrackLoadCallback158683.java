/*
 * Receives the result of a metadata load for one item. It copies the title, tags and description
 * into the player's track info fields, clears the pending item and task references, and swaps
 * dialog 3 for dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the track info dialog from a file's tags and shows it.
 */
final class TrackLoadCallback158683 implements TrackInfoListener {

  //@.{ Initialization

  final Audio158683 player;

  final AudioItem item;

  TrackLoadCallback158683(final Audio158683 player,
      final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ Interface Implementation

  @Override
  public final void onMetadataLoaded(final TrackInfo track) {

    player.removeDialog(3);
    player.pendingItem = null;
    player.trackInfoTitle = item.getTitle();

    // A null result leaves artist, album and year as empty strings rather than null.
    if (track != null) {
      player.trackInfoArtist = track.getArtist();
      player.trackInfoAlbum = track.getAlbum();
      player.trackInfoYear = track.getYear();
    } else {
      player.trackInfoArtist = "";
      player.trackInfoAlbum = "";
      player.trackInfoYear = "";
    }

    // Always cleared here, so a file's info never shows stream status text left over from an
    // earlier dialog.
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.getDescription();
    player.trackInfoScrollY = 0;
    player.showingTrackInfo = true;
    // pendingItem and metadataTask are both nulled before showDialog, so the player keeps no
    // reference to this finished load.
    player.metadataTask = null;
    player.showDialog(2);
  }
  //@.}

}
