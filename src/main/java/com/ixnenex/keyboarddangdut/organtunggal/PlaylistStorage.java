/*
 * One-shot task object: load reads a JSON file from private app storage into a Playlist, save
 * writes the held Playlist back, and read returns whichever playlist it holds. State moves from
 * PENDING to RUNNING to FINISHED or FAILED. Once it leaves RUNNING, start returns false and
 * neither method acts again unless state is set back to PENDING.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A PlaylistManager's file task: loads a playlist from, or saves one to, a JSON file in the app's
 * private files. The state is volatile so the manager's main thread can cancel the worker's task.
 */
public class PlaylistStorage {
  /** Last-modified time of the loaded file, in milliseconds. */
  public long timestamp;
  public volatile TaskState state = TaskState.PENDING;
  private Playlist playlist;

  public PlaylistStorage() {
  }

  public PlaylistStorage(Playlist playlist) {
    this.playlist = playlist;
  }

  /**
   * Reads the playlist saved under fileName. A file that is not a saved playlist fails the task
   * without an exception; a cancel before or during the read leaves the task CANCELLED.
   */
  public void load(Context context, String fileName) throws FileNotFoundException, IOException {
    if (!start()) {
      return;
    }
    try {
      // This is read before the file is opened. For a missing file, File.lastModified gives 0 and
      // then openFileInput throws.
      timestamp = context.getFileStreamPath(fileName).lastModified();
      InputStream in = context.openFileInput(fileName);
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      try {
        byte[] buffer = new byte[4096];
        // Bytes are collected whole and decoded once, so a multi-byte UTF-8 character split across
        // two 4096-byte reads still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
          text.write(buffer, 0, n);
        }
      } finally {
        in.close();
      }
      playlist = Playlist.fromJson(new JSONObject(text.toString("UTF-8")));
      finish(TaskState.FINISHED);
    } catch (JSONException e) {
      // Malformed JSON does not reach the caller as an exception; the caller sees a normal return
      // and must check isFailed.
      finish(TaskState.FAILED);
    } catch (IOException e) {
      // FileNotFoundException is an IOException, so a missing file also ends as FAILED and is
      // rethrown.
      finish(TaskState.FAILED);
      throw e;
    }
  }

  /** The loaded playlist, or null when none was loaded. */
  public Playlist read(Context context) {
    // Returns the held playlist whatever context is passed: the one set by load, or the one given
    // to the constructor.
    return playlist;
  }

  /** Writes the playlist given to the constructor to fileName, replacing any earlier file. */
  public void save(Context context, String fileName) throws IOException {
    if (!start()) {
      return;
    }
    try {
      OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      try {
        // save needs a held playlist, from the one-argument constructor or an earlier load.
        out.write(playlist.toJson().toString().getBytes("UTF-8"));
      } finally {
        out.close();
      }
      finish(TaskState.FINISHED);
    } catch (JSONException e) {
      finish(TaskState.FAILED);
      // Serialization errors are rethrown wrapped in IOException, so save reports every failure as
      // one exception type.
      throw new IOException(e);
    } catch (IOException e) {
      finish(TaskState.FAILED);
      throw e;
    }
  }

  /** Moves a pending task to RUNNING; false when it was cancelled first. */
  private boolean start() {
    if (state == TaskState.PENDING) {
      state = TaskState.RUNNING;
    }
    return state == TaskState.RUNNING;
  }

  /** Ends a running task; a cancel that came meanwhile stays. */
  private void finish(TaskState end) {
    if (state == TaskState.RUNNING) {
      state = end;
    }
  }

  public boolean isPending() {
    return state == TaskState.PENDING;
  }

  public boolean isRunning() {
    return state == TaskState.RUNNING;
  }

  public boolean isCancelled() {
    return state == TaskState.CANCELLED;
  }

  public boolean isFailed() {
    return state == TaskState.FAILED;
  }
}
