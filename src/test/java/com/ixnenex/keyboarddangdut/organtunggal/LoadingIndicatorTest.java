/*
 * Checks that LoadingIndicator calls its Runnable once per BLINK_PERIOD on the main looper between
 * startBlinking and stopBlinking.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingIndicatorTest {
  @Test
  public void blinksEveryPeriodFromStartUntilStop() {
    final int[] blinks = {0};
    LoadingIndicator indicator = new LoadingIndicator(new Runnable() {
      @Override
      public void run() {
        blinks[0]++;
      }
    });
    indicator.startBlinking();
    // A repeated start (each Paused update) keeps the same pace.
    indicator.startBlinking();
    ShadowLooper.idleMainLooper(3 * LoadingIndicator.BLINK_PERIOD, TimeUnit.MILLISECONDS);
    // Exactly three blinks over three periods; a second schedule from the repeated start would
    // raise the count.
    assertEquals(3, blinks[0]);

    indicator.stopBlinking();
    ShadowLooper.idleMainLooper(3 * LoadingIndicator.BLINK_PERIOD, TimeUnit.MILLISECONDS);
    // No further blinks follow stopBlinking, however long the looper then runs.
    assertEquals(3, blinks[0]);
  }
}
