/*
 * Pins the format: unpadded minutes, two-digit seconds with leftover milliseconds dropped (187999
 * ms is 3:07), and an hours field from 3600000 ms on.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {
  @Test
  public void formatsMinutesAndSecondsWithHoursFromOneHourOn() {
    assertEquals("0:00", TimeFormatter.format(0));
    assertEquals("3:07", TimeFormatter.format(187999));
    assertEquals("59:59", TimeFormatter.format(3599000));
    assertEquals("1:02:03", TimeFormatter.format(3723000));
  }
}
