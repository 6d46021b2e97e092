/*
 * Turns a millisecond count into a clock-style string for display.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import java.util.Locale;

final class TimeFormatter {

  /**
   * Formats a position or duration in milliseconds as "M:SS", or "H:MM:SS" from one hour on, e.g.
   * 187000 gives "3:07".
   */
  static String format(int millis) {
    int seconds = millis / 1000;
    int hours = seconds / 3600;
    // Minutes wrap at 60 once the hours are split off. For example, 3725000 ms gives 3725 s, which
    // is 1 hour, 62 % 60 = 2 minutes and 5 s, so "1:02:05".
    int minutes = seconds / 60 % 60;
    seconds %= 60;
    if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    return String.format(Locale.US, "%d:%02d", minutes, seconds);
  }
}
