/*
 * Runs SetRingtoneService synchronously for an asset track and checks what it leaves behind: the
 * last broadcast, the alarm setting, the bytes written through the content resolver and the toast
 * text.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
  /**
   * Asset folder the track is read from, the same one the test reads to compare bytes.
   */
  private static final String FOLDER = "Audio158687/playlist_628928_643747_158687";

  private final Application app = RuntimeEnvironment.getApplication();

  private String setAsAlarm(String file) {
    Intent intent = new Intent(app, SetRingtoneService.class)
        .putExtra(SetRingtoneService.EXTRA_AUDIO_ITEM, new AudioItem(file, "One", "", AudioSource.ASSET))
        .putExtra(SetRingtoneService.EXTRA_AUDIO_FOLDER, FOLDER)
        .putExtra(SetRingtoneService.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
    // handleIntent runs the work on this thread; idling the main looper then shows the toast and
    // delivers the broadcasts posted there.
    Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
    shadowOf(Looper.getMainLooper()).idle();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    return sent.get(sent.size() - 1).getAction();
  }

  @Test
  public void installsATrackAsTheAlarmSound() throws Exception {
    Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1");
    ByteArrayOutputStream stored = new ByteArrayOutputStream();
    // The next insert gets row id 1, so the new media entry is EXTERNAL_CONTENT_URI/1, the uri
    // whose writes are captured in stored.
    shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
    shadowOf(app.getContentResolver()).registerOutputStream(uri, stored);

    assertEquals(SetRingtoneService.RINGTONE_SET, setAsAlarm("track1.wav"));
    assertEquals(uri.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
    try (InputStream in = app.getAssets().open(FOLDER + "/track1.wav")) {
      // The stored bytes must equal the asset file exactly.
      assertArrayEquals(in.readAllBytes(), stored.toByteArray());
    }
    assertEquals("One is now the alarm sound.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void reportsATrackThatCannotBeRead() {
    // A file missing from the asset folder ends in the ERROR broadcast and a failure toast.
    assertEquals(SetRingtoneService.ERROR, setAsAlarm("missing.wav"));
    assertEquals("Unable to set the alarm sound.", ShadowToast.getTextOfLatestToast());
  }
}
