/*
 * Links a metadata fetch for one item to an Audio158685 player. On success the metadata goes to
 * player.showTrackInfo; on failure the first argument may be recorded in player.lastHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives a live stream's metadata for the track info dialog. A failed fetch with code -1 or -3
 * stores the URL, so the same stream is not fetched again.
 */
final class StreamMetadataCallback implements PlaybackListener {

  //@.{ Initialization

  final Audio158685 player;

  final AudioItem item;

  StreamMetadataCallback(final Audio158685 player,
                           final AudioItem item) {
    this.player = player;
    this.item = item;
  }

  //@.}


  //@.{ PlaybackListener Implementation

  @Override
  public final void onMetadata(final StreamMetadata metadata) {
    player.showTrackInfo(item, metadata);
  }


  @Override
  public final void onError(
      final String html, final int error) {
    // Only codes -1 and -3 are recorded; any other code leaves lastHtml as it was.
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
