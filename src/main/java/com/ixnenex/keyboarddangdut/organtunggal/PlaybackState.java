/*
 * Four player states; a new Playlist starts as Stopped.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** The player's state. AudioService broadcasts its name(), receivers read it back with valueOf. */
public enum PlaybackState {
  Preparing, Stopped, Playing, Paused
}
