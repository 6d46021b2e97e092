/*
 * Names the two play orders that Playlist.setPlayOrder and shuffle act on.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** The order a playlist plays in. Its name() is stored in the preferences. */
public enum PlayOrder {
  SEQUENTIAL, SHUFFLE
}
