/*
 * Exercises AudioCacheService under Robolectric against a local HTTP server. Each test asks the
 * cache for a URL, then drains and runs the IntentServices the cache started, so their work and
 * broadcasts finish before the assertions. One endpoint serves a short byte array as audio/wav;
 * the other serves an empty text/html page, which the cache is expected to reject. The cache is
 * created once per test, after external storage is marked mounted, and the server is stopped after
 * each test.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
  /**
   * Seven bytes whose only role is to be compared byte for byte with the file the cache writes.
   */
  private static final byte[] AUDIO = {'R', 'I', 'F', 'F', 1, 2, 3};

  private final Application app = RuntimeEnvironment.getApplication();
  private HttpServer server;
  private String base;
  private AudioCacheService cache;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port; the chosen one is read back into base once the
    // server runs.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/files/tone.wav", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "audio/wav");
      exchange.sendResponseHeaders(200, AUDIO.length);
      exchange.getResponseBody().write(AUDIO);
      exchange.close();
    });
    server.createContext("/page.html", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      // A length of 0 makes HttpServer send a chunked body, which closing at once leaves with no
      // bytes.
      exchange.sendResponseHeaders(200, 0);
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    cache = Robolectric.buildService(AudioCacheService.class).create().get();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  /** Runs the IntentServices the cache started, one after another, with their broadcasts. */
  private void runStartedServices() throws Exception {
    Intent intent;
    // Draining in a loop also picks up services started while earlier ones ran; idling the main
    // looper after each one delivers the broadcasts it sent.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      Class<? extends IntentService> cls =
          Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
      Robolectric.buildIntentService(cls, intent).create().handleIntent();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void downloadsAFileIntoTheCache() throws Exception {
    String url = base + "/files/tone.wav";
    assertTrue(cache.download(url, false, false));
    runStartedServices();
    assertEquals(CacheState.DOWNLOADED, cache.getStatus(url));
    assertTrue(cache.isDownloaded(url));
    // The file at the cache's local path for the URL must hold exactly the bytes of AUDIO.
    assertArrayEquals(AUDIO, Files.readAllBytes(new File(cache.getLocalPath(url)).toPath()));
  }

  @Test
  public void reportsARejectedDownloadForItsUri() throws Exception {
    String url = base + "/page.html";
    cache.download(url, false, false);
    runStartedServices();
    assertEquals(CacheState.ERROR, cache.getStatus(url));
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    Intent error = sent.get(sent.size() - 1);
    assertEquals(AudioCacheService.ACTION_ERROR, error.getAction());
    assertEquals(url, error.getStringExtra(AudioCacheService.EXTRA_FILE));
    // A rejected download leaves no file behind at its local path.
    assertFalse(new File(cache.getLocalPath(url)).exists());
  }

  @Test
  public void savesTheMapBeforeLoadingAnotherAndLoadsItBack() throws Exception {
    String url = base + "/files/tone.wav";
    cache.loadCache("first_cache.dat");
    runStartedServices();
    cache.setCached(url, true);

    // Loading a second map must first save the first, since the entry only reappears below after
    // first_cache.dat is loaded again.
    cache.loadCache("second_cache.dat");
    runStartedServices();
    assertFalse(cache.contains(url));

    cache.loadCache("first_cache.dat");
    runStartedServices();
    assertTrue(cache.isDownloaded(url));
  }
}
