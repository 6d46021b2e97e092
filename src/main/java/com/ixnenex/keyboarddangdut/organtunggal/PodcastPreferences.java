/*
 * Returns PlayerType.STREAM on every call, whatever context is passed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;

final class PodcastPreferences {

  /**
   * The album screens all play through the streaming player.
   */
  static PlayerType getPlayerType(Context context) {
    return PlayerType.STREAM;
  }
}
