/*
 * Three repeat settings; renaming a constant breaks values already saved in the preferences.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** What playback does at the end of a track. Its name() is stored in the preferences. */
public enum RepeatMode {
  OFF, ONE_TRACK, ALL_TRACKS
}
