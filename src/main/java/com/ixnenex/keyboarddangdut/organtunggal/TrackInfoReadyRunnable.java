/*
 * UI-thread step for an Audio158685 player once stream metadata is in. setStreamTrackInfo fills
 * the fields, the scroll resets to the top, the flag is set, and then dialog 2 opens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Closes the progress dialog and shows the track info dialog for the item and its stream
 * metadata.
 */
final class TrackInfoReadyRunnable implements Runnable {

  //@.{ Initialization

  final Audio158685 player;

  final AudioItem item;

  final StreamMetadata metadata;

  TrackInfoReadyRunnable(final Audio158685 player,
      final AudioItem item, final StreamMetadata metadata) {
    this.player = player;
    this.item = item;
    this.metadata = metadata;
  }

  //@.}


  //@.{ Runnable Implementation

  @Override
  public final void run() {
    // Dialog 3 is removed before anything is filled.
    player.removeDialog(3);
    player.setStreamTrackInfo(item, metadata);
    player.trackInfoScrollY = 0;
    player.showingTrackInfo = true;
    player.showDialog(2);
  }
  //@.}

}
