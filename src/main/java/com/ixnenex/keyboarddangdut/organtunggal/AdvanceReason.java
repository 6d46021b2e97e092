/*
 * Enum passed to Playlist.next. The list screen's next button sends MANUAL.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** Why a playlist moves to another track: the user asked, or the current one ended. */
public enum AdvanceReason {
  MANUAL, AUTOMATIC
}
