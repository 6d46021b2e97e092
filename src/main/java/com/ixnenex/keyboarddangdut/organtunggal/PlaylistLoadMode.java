/*
 * Has one value, AUTOMATIC, so every playlist load uses the same mode.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** How a playlist is loaded. */
public enum PlaylistLoadMode {
  AUTOMATIC
}
