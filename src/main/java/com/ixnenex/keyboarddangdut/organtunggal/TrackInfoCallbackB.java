/*
 * Handles loaded metadata for one item and opens dialog 2. It removes dialog 3 and clears
 * pendingItem and the task. It takes the title and description from the item, and artist, album
 * and year from the track, or empty strings when track is null. The scroll reset and
 * showingTrackInfo are set before showDialog runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallbackB implements TrackInfoListener {

  //@.{ Initialization

  final Audio158682 player;

  final AudioItem item;

  TrackInfoCallbackB(final Audio158682 player,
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

    if (track != null) {
      player.trackInfoArtist = track.getArtist();
      player.trackInfoAlbum = track.getAlbum();
      player.trackInfoYear = track.getYear();
    } else {
      player.trackInfoArtist = "";
      player.trackInfoAlbum = "";
      player.trackInfoYear = "";
    }

    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.getDescription();
    player.trackInfoScrollY = 0;
    player.showingTrackInfo = true;
    player.trackInfoTask = null;
    player.showDialog(2);
  }
  //@.}

}
