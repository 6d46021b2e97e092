/*
 * Lookup tables that turn each enum constant's ordinal into a case number starting at 1, for
 * switches over PlayOrder, PlaylistStatus, PlaybackState and RepeatMode. Each array is sized to
 * its enum's value count, so an unlisted constant reads 0. For example, PlaybackState.Paused
 * indexes a slot holding 4, while a PlaylistStatus other than the three error constants reads 0.
 * Every assignment has its own NoSuchFieldError catch, so a missing constant leaves only its slot
 * at 0 and the rest of the table still fills.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class EnumSwitchMaps4 {

  /** Enum switch map. */
  static final int[] playOrderMap = new int[PlayOrder.values().length];

  /** Enum switch map. */
  static final int[] playlistStatusMap;

  /** Enum switch map. */
  static final int[] playbackStateMap;

  /** Enum switch map. */
  static final int[] repeatModeMap;

  static {
    try {
      playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    playlistStatusMap = new int[PlaylistStatus.values().length];
    try {
      playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    playbackStateMap = new int[PlaybackState.values().length];
    try {
      playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    repeatModeMap = new int[RepeatMode.values().length];
    try {
      repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    } catch (NoSuchFieldError noSuchFieldError) {
    }
  }

}
