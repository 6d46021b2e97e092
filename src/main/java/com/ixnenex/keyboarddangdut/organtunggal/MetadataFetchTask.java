/*
 * Executed with the stream URL as its first parameter. doInBackground fetches and parses the page
 * on a worker thread and stores the URL and any error code in fields. onPostExecute reads those
 * fields on the main thread and calls the listener once, with either the metadata or the error. A
 * task cancelled before it finishes calls nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Reads the SHOUTcast v1 status page "/7.html" on the host and port of a live stream URL. Its body
 * is "CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE".
 * The listener gets the StreamMetadata, or onError with -1 for a page that does not parse and -3
 * for one that cannot be read.
 */
public final class MetadataFetchTask extends AsyncTask<String, Void, StreamMetadata> implements TaskCallback {
  private PlaybackListener listener;
  private String url;
  /**
   * Stays 0 on success. It is set only on the failure paths, before a null result is returned.
   */
  private int errorCode;

  public MetadataFetchTask(PlaybackListener listener) {
    this.listener = listener;
  }

  /** Null when the page has no body of seven fields with numbers in the first six. */
  static StreamMetadata parse(String html) {
    // Tags are found case-insensitively, so "<BODY>" also matches, while the fields are cut from
    // the original text and keep their case.
    String lower = html.toLowerCase(Locale.ROOT);
    int start = lower.indexOf("<body>");
    int end = lower.indexOf("</body>", start);
    // A page without both tags, or with "</body>" only before "<body>", gives null.
    if ((start < 0) || (end < 0)) return null;
    // The song title comes last and may itself hold commas.
    String[] fields = html.substring(start + "<body>".length(), end).split(",", 7);
    if (fields.length < 7) return null;
    try {
      // The six numbers are trimmed, so " 12 " parses. The title is kept exactly as sent.
      return new StreamMetadata(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
          Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
          Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  protected StreamMetadata doInBackground(String... params) {
    // At least one parameter is required, and the URL is kept for onError.
    url = params[0];
    try {
      URL stream = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) new URL(stream.getProtocol(), stream.getHost(),
          stream.getPort(), "/7.html").openConnection();
      // A SHOUTcast v1 server sends the page to browsers and the stream itself to players.
      connection.setRequestProperty("User-Agent", "Mozilla/5.0");
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      try {
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) body.write(buffer, 0, n);
        in.close();
      } finally {
        // Disconnects even when reading throws, and the IOException still reaches the -3 branch
        // below.
        connection.disconnect();
      }
      StreamMetadata metadata = parse(body.toString("UTF-8"));
      // A page that was read but did not parse is reported as -1.
      if (metadata == null) errorCode = -1;
      return metadata;
    } catch (IOException e) {
      // HttpURLConnection throws from getInputStream on an HTTP error status, so such responses
      // also end here as -3.
      errorCode = -3;
      return null;
    }
  }

  @Override
  protected void onCancelled() {
    // Dropping the listener keeps a cancelled task from reporting back.
    listener = null;
  }

  @Override
  protected void onPostExecute(StreamMetadata metadata) {
    // Checked again because onCancelled drops the listener, and the listener may also be null.
    if (!isCancelled() && (listener != null)) {
      if (metadata != null) {
        listener.onMetadata(metadata);
      } else {
        listener.onError(url, errorCode);
      }
    }
  }
}
