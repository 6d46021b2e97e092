/*
 * Runs File.delete on a worker thread and passes the result to the callback on the main thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread and reports the outcome to its DeleteCallback.
 */
final class CacheFileDeleteTask extends AsyncTask<String, Void, Boolean> {
  private final DeleteCallback callback;

  CacheFileDeleteTask(DeleteCallback callback) {
    this.callback = callback;
  }

  @Override
  protected Boolean doInBackground(String... paths) {
    // Only the first path is used. File.delete returns false for a missing file or one that cannot
    // be removed.
    return new File(paths[0]).delete();
  }

  @Override
  protected void onPostExecute(Boolean deleted) {
    callback.onDeleted(deleted);
  }
}
