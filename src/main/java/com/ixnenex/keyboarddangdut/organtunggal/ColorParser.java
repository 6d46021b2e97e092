/*
 * Passes the string straight to Color.parseColor and returns its packed ARGB int. There is no
 * caching and no default.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.graphics.Color;

final class ColorParser {

  /**
   * Parses "#RRGGBB", "#AARRGGBB" or a colour name; throws IllegalArgumentException otherwise.
   */
  static int parseColor(String color) {
    return Color.parseColor(color);
  }
}
