/*
 * Drives Audio158690_PlaylistManager by calling onHandleIntent directly with action intents built
 * from its name prefixes, then checks the last broadcast and the stored status. setUp installs a
 * two-track playlist, one asset and one URL track, and saves it. Each test therefore starts with a
 * saved file and a PLAYLIST_SAVED broadcast. Loads are then checked against the file's age, its
 * absence, corrupt content and an earlier cancel.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Audio158690_PlaylistManager: saving, loading by age, a corrupt file, and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
  /**
   * Actions and broadcasts start with this prefix; extras use the different EXTRA prefix.
   */
  private static final String PREFIX = "com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.";
  private static final String EXTRA = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.";
  private static final String FILE = "Audio158690_playlist.json";
  private static final long HOUR = 60L * 60L * 1000L;

  private Application app;
  private Audio158690_PlaylistManager manager;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    manager = Robolectric.buildService(Audio158690_PlaylistManager.class).create().get();
    Audio158690_PlaylistManager.setCurrentPlaylist(new PlaylistExpander("id", "name")
        .setFolder("Audio158690/playlist_628928_643747_158690")
        .addTracks(new String[] {"a.wav", "http://localhost:8765/files/b.wav"},
            new String[] {"A", "B"}, new String[] {"", ""}, new String[] {"asset", "url"})
        .build());
    manager.onHandleIntent(intent("SAVE"));
  }

  private static Intent intent(String action) {
    // Every request names the same file in the FILENAME extra.
    return new Intent(PREFIX + "action." + action).putExtra(EXTRA + "FILENAME", FILE);
  }

  private Intent lastBroadcast() {
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    return sent.get(sent.size() - 1);
  }

  /** Stamps the saved file, loads it, and returns the status the load ends in. */
  private PlaylistStatus loadStampedAt(long time) {
    // setLastModified must succeed, or the age the load sees would not be the one under test.
    assertTrue(app.getFileStreamPath(FILE).setLastModified(time));
    manager.onHandleIntent(intent("LOAD"));
    return Audio158690_PlaylistManager.getStatus(app);
  }

  @Test
  public void savedPlaylistLoadsBack() {
    assertEquals(PREFIX + "broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());
    // Clearing the current playlist makes the assertions below see only what the load read back.
    Audio158690_PlaylistManager.setCurrentPlaylist(null);

    manager.onHandleIntent(intent("LOAD"));

    assertEquals(PREFIX + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
    Playlist loaded = Audio158690_PlaylistManager.getCurrentPlaylist();
    assertEquals("id", loaded.getId());
    assertEquals(2, loaded.size());
    assertEquals("http://localhost:8765/files/b.wav", loaded.getUri(1));
    // The track type survives the save: the url entry comes back as AudioSource.URL.
    assertEquals(AudioSource.URL, loaded.getItem(1).getType());
  }

  @Test
  public void aPlaylistIsFreshForADayAndNeverFromTheFuture() {
    long now = System.currentTimeMillis();
    // A file an hour old is FRESH; one 25 hours old is STALE and also sends PLAYLIST_NOT_LOADED; a
    // stamp an hour ahead is STALE too, so a future date never counts as fresh.
    assertEquals(PlaylistStatus.FRESH, loadStampedAt(now - HOUR));
    assertEquals(PlaylistStatus.STALE, loadStampedAt(now - 25 * HOUR));
    assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
    assertEquals(PlaylistStatus.STALE, loadStampedAt(now + HOUR));
  }

  @Test
  public void aMissingFileIsNotFound() {
    // Deleting the file setUp saved leaves nothing to load.
    new File(app.getFilesDir(), FILE).delete();

    manager.onHandleIntent(intent("LOAD"));

    assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
    assertEquals("NOT_FOUND", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
    assertEquals(PlaylistStatus.NOT_FOUND, Audio158690_PlaylistManager.getStatus(app));
  }

  @Test
  public void aCorruptFileEndsTheLoadInError() throws Exception {
    // Overwrites the saved JSON with text that cannot parse.
    FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE);
    out.write("not a playlist".getBytes("UTF-8"));
    out.close();

    manager.onHandleIntent(intent("LOAD"));

    assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
    assertEquals("ERROR_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
    assertEquals(PlaylistStatus.ERROR_LOADING, Audio158690_PlaylistManager.getStatus(app));
  }

  @Test
  public void afterCancelALoadIsReportedCancelledAndKeepsTheCurrentPlaylist() {
    Playlist current = Audio158690_PlaylistManager.getCurrentPlaylist();

    // CANCEL goes through onStartCommand before the LOAD is handled, so the load runs after the
    // cancel has taken effect.
    manager.onStartCommand(intent("CANCEL"), 0, 1);
    manager.onHandleIntent(intent("LOAD"));

    assertEquals(PREFIX + "broadcast.ERROR", lastBroadcast().getAction());
    assertEquals("CANCELLED_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
    // assertSame requires the cancelled load to leave the very same object in place.
    assertSame(current, Audio158690_PlaylistManager.getCurrentPlaylist());
  }
}
