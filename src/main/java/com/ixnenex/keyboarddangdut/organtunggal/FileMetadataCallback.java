/*
 * TrackInfoListener bound to an Audio158685 and one item. When the tag read finishes, it closes
 * dialog 3, copies the item's title and description and the loaded artist, album and year into the
 * player, clears pendingTrackItem and trackInfoTask, and then opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the track info dialog from a file's tags and shows it.
 */
final class FileMetadataCallback implements TrackInfoListener {

  //@.{ Initialization

  final Audio158685 player;

  final AudioItem item;

  FileMetadataCallback(final Audio158685 player,
      final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ Interface Implementation

  @Override
  public final void onMetadataLoaded(final TrackInfo track) {

    player.removeDialog(3);
    player.pendingTrackItem = null;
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

    // A file has no stream status, so the shoutcast field is always blank on this path.
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.getDescription();
    player.trackInfoScrollY = 0;
    // The flag and every field are set before showDialog(2), so the dialog is built from this
    // track's values.
    player.showingTrackInfo = true;
    player.trackInfoTask = null;
    player.showDialog(2);
  }
  //@.}

}
