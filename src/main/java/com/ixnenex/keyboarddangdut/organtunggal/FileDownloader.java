/*
 * Runs as an IntentService, so queued requests reach onHandleIntent one at a time on a single
 * worker thread, while onStartCommand runs on the main thread. For each request, onHandleIntent
 * checks for an existing target, broadcasts DOWNLOADING, issues an HTTP GET, rejects a non-200
 * status or an unacceptable content type, streams the body into TO_PATH plus ".part", and then
 * renames or deletes that file. A CANCEL intent is handled only in onStartCommand: it sets the
 * shared cancelled flag, which the copy loop polls. Every outcome except an early return on
 * missing extras ends in exactly one DOWNLOADED, CANCELLED or ERROR broadcast.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI to TO_PATH for AudioCacheService, one request at a time. The body goes to a
 * temporary file that is renamed to TO_PATH when complete, so TO_PATH never holds a partial file.
 * Progress and outcome go out as the FileDownloader broadcasts.
 */
public class FileDownloader extends IntentService {
  static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.action.CANCEL";
  static final String BROADCAST_DOWNLOADING = "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.DOWNLOADING";
  static final String BROADCAST_DOWNLOADED = "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.DOWNLOADED";
  static final String BROADCAST_CANCELLED = "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.CANCELLED";
  static final String BROADCAST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.ERROR";
  /**
   * When this extra is present, its value is sent unchanged as the request's Accept header.
   */
  static final String EXTRA_ACCEPT_HEADER = "com.ixnenex.keyboarddangdut.organtunggal.extra.ACCEPT_HEADER";
  /**
   * MIME types that end the request with an error when the response's media type matches one of
   * them.
   */
  static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.ixnenex.keyboarddangdut.organtunggal.extra.UNACCEPTABLE_MIME_TYPES";

  /** URI of the download in progress. Set on the worker thread, read by onStartCommand. */
  private volatile String currentUri;
  /** Set by onStartCommand on the main thread, read by the copy loop on the worker thread. */
  private volatile boolean cancelled;

  public FileDownloader() {
    super("FileDownloader");
  }

  /**
   * Restricted to this app's package and carrying both FROM_URI and TO_PATH, so a receiver can
   * tell which download a broadcast belongs to.
   */
  private Intent broadcast(String action, String fromUri, String toPath) {
    Intent intent = new Intent(action);
    intent.setPackage(getPackageName());
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
    intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
    return intent;
  }

  private void broadcastError(String fromUri, String toPath, String message) {
    Intent intent = broadcast(BROADCAST_ERROR, fromUri, toPath);
    intent.putExtra(AudioCacheService.EXTRA_ERROR_MESSAGE, message);
    sendBroadcast(intent);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent or a CANCEL intent has nothing to download. CANCEL intents arrive here because
    // onStartCommand always hands them to the base class.
    if ((intent == null) || ACTION_CANCEL.equals(intent.getAction())) return;
    String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
    String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
    boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
    ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
    // A request that lacks either extra ends without sending any broadcast.
    if ((fromUri == null) || (toPath == null)) return;
    currentUri = fromUri;
    // Reset for each request, so a cancel that stopped the previous download does not also stop
    // this one.
    cancelled = false;

    File target = new File(toPath);
    // An existing target is reported as downloaded at once, with its autoplay value and without
    // any network access, unless OVERWRITE is true.
    if (target.exists() && !intent.getBooleanExtra(AudioCacheService.EXTRA_OVERWRITE, false)) {
      sendBroadcast(broadcast(BROADCAST_DOWNLOADED, fromUri, toPath).putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay));
      return;
    }
    sendBroadcast(broadcast(BROADCAST_DOWNLOADING, fromUri, toPath));

    // For example, "song.mp3" is written as "song.mp3.part" until the copy completes.
    File temp = new File(toPath + ".part");
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(fromUri).openConnection();
      String accept = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
      if (accept != null) connection.setRequestProperty("Accept", accept);
      int code = connection.getResponseCode();
      // Any status other than 200 becomes an error. For example, 404 with the message "Not Found"
      // is reported as "HTTP 404 Not Found".
      if (code != HttpURLConnection.HTTP_OK) {
        broadcastError(fromUri, toPath, "HTTP " + code + " " + connection.getResponseMessage());
        return;
      }
      String type = connection.getContentType();
      // Only the media type before the first ';' is compared, so "audio/mpeg; charset=x" is
      // checked as "audio/mpeg". A missing header or a missing list skips the check.
      if ((type != null) && (unacceptable != null) && unacceptable.contains(type.split(";")[0].trim())) {
        broadcastError(fromUri, toPath, "Unacceptable content type " + type);
        return;
      }
      InputStream in = connection.getInputStream();
      OutputStream out = new FileOutputStream(temp);
      try {
        byte[] buffer = new byte[8192];
        int n;
        while (!cancelled && ((n = in.read(buffer)) != -1)) out.write(buffer, 0, n);
      } finally {
        out.close();
        in.close();
      }
      // A cancelled copy leaves nothing behind: the partial file is deleted and CANCELLED is sent
      // instead of an error.
      if (cancelled) {
        temp.delete();
        sendBroadcast(broadcast(BROADCAST_CANCELLED, fromUri, toPath));
      } else if (temp.renameTo(target)) {
        sendBroadcast(broadcast(BROADCAST_DOWNLOADED, fromUri, toPath).putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay));
      } else {
        temp.delete();
        broadcastError(fromUri, toPath, "Unable to write " + toPath);
      }
    } catch (IOException e) {
      // Covers failures from opening, reading and writing. delete does nothing if the temporary
      // file was never created.
      temp.delete();
      broadcastError(fromUri, toPath, e.toString());
    } finally {
      if (connection != null) connection.disconnect();
      // Runs on every path, including the early returns, so a later CANCEL for this URI no longer
      // matches anything.
      currentUri = null;
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Runs on the main thread while onHandleIntent copies, so the flag reaches the running copy.
    if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())
        && (currentUri != null) && currentUri.equals(intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI))) {
      cancelled = true;
    }
    // onHandleIntent ignores CANCEL; passing it on keeps the base class's start and stop handling.
    return super.onStartCommand(intent, flags, startId);
  }
}
