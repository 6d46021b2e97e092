/*
 * Has one constant, STREAM, so any value of this type is STREAM or null.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** The kind of player an album screen uses. */
public enum PlayerType {
  STREAM
}
