/*
 * Runs MetadataFetchTask against a local server whose only page, /7.html, holds text that each
 * test sets, and records in result what the listener receives. The task is given a /stream URL,
 * yet only /7.html answers, so the passing test shows the page is fetched from the stream's host
 * at that path.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataFetchTaskTest {
  private HttpServer server;
  private String page;
  /**
   * Written by whichever listener callback runs; on success it holds the fields joined with commas
   * in their page order.
   */
  private String result;

  private final PlaybackListener listener = new PlaybackListener() {
    @Override
    public void onMetadata(StreamMetadata m) {
      result = m.getCurrentListeners() + "," + m.getStatus() + "," + m.getPeakListeners() + "," + m.getMaxListeners()
          + "," + m.getUniqueListeners() + "," + m.getBitrate() + "," + m.getSongTitle();
    }

    @Override
    public void onError(String url, int code) {
      result = "error " + code + " " + url;
    }
  };

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/7.html", exchange -> {
      byte[] body = page.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private String fetch(String url) throws Exception {
    // get() waits for the background work; idling the main looper then runs the callback that sets
    // result.
    new MetadataFetchTask(listener).execute(url).get();
    shadowOf(Looper.getMainLooper()).idle();
    return result;
  }

  @Test
  public void readsTheStatusPageOfTheStreamHost() throws Exception {
    page = "<html><body>3,1,5,32,4,128,Song, with a comma</body></html>";
    // The seventh field keeps its own commas, so only the first six commas split the text.
    assertEquals("3,1,5,32,4,128,Song, with a comma",
        fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/stream"));
  }

  @Test
  public void reportsAPageThatDoesNotParse() throws Exception {
    page = "<html><body>3,1,five,32,4,128,Song</body></html>";
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
    // A non-number in a numeric field is reported as error -1 with the URL.
    assertEquals("error -1 " + url, fetch(url));
  }

  @Test
  public void reportsAnUnreachableServer() throws Exception {
    int port = server.getAddress().getPort();
    // With the server stopped the connection fails, which the listener sees as code -3.
    server.stop(0);
    assertEquals("error -3 http://127.0.0.1:" + port + "/stream", fetch("http://127.0.0.1:" + port + "/stream"));
  }
}
