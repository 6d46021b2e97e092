/*
 * Checks that tapping the default-activity button in the share provider's action view starts the
 * share intent at the single registered target, and that the choice then reaches the named history
 * file. Robolectric's package manager gets exactly one activity, and its filter accepts
 * ACTION_SEND with text/plain. That makes it the only candidate, so it is the one the default
 * button launches.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
  @Test
  public void choosingATargetSendsTheShareAndRecordsItInTheHistoryFile() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ComponentName target = new ComponentName("com.example.messenger", "com.example.messenger.Share");
    ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
    packageManager.addActivityIfNotPresent(target);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    packageManager.addIntentFilterForActivity(target, filter);

    ShareActionProvider provider = new ShareActionProvider(activity);
    provider.setShareHistoryFileName("share_history.xml");
    provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "Listening to Track 1"));
    ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
    view.defaultActivityButton.performClick();

    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals(target, sent.getComponent());
    assertEquals("Listening to Track 1", sent.getStringExtra(Intent.EXTRA_TEXT));

    // The history is written in the background.
    File history = activity.getFileStreamPath("share_history.xml");
    String xml = "";
    // Polls up to 50 times at 100 ms, about five seconds, and stops once the closing
    // </historical-records> tag shows the file was written to the end. A half-written file is
    // re-read on the next pass instead of being checked.
    for (int i = 0; i < 50 && !xml.contains("</historical-records>"); i++) {
      Thread.sleep(100);
      if (history.exists()) xml = new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8);
    }
    // The XML read is the failure message, so a failing run shows what the file held, or nothing
    // if it never appeared.
    assertTrue(xml, xml.contains("activity=\"" + target.flattenToString() + "\""));
  }
}
