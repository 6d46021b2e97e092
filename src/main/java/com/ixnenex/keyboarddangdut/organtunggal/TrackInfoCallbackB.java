package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the player's track-info fields from the lookup result and shows dialog 2.
 */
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
  public final void onTrackInfo(final TrackInfo track) {

    player.removeDialog(3);
    // Fields are cleared before they are refilled, so no value from a previous track survives.
    Audio158682.clearTrackInfo(player);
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

    player.trackInfoShoutcast = "";
    player.trackInfoExtra = item.getDescription();
    Audio158682.prepareTrackInfoFields(player);
    player.showingTrackInfo = true;
    Audio158682.refreshTrackInfoDialog(player);
    player.showDialog(2);
  }
  //@.}

}
