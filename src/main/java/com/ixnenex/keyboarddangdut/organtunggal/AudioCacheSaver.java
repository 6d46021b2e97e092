/*
 * Flattens the map from the AUDIO_CACHE extra into a Parcel on the IntentService worker thread. It
 * writes the marshalled bytes over the private file named by FILENAME, then broadcasts SAVED or
 * ERROR to this package with the file name attached. Requests are handled one at a time in arrival
 * order, so the last queued save is the one left in the file.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the private file FILENAME for AudioCacheService and answers with
 * SAVED or ERROR. AudioCacheLoader reads the file back.
 */
public class AudioCacheSaver extends IntentService {
  static final String EXTRA_AUDIO_CACHE = "com.ixnenex.keyboarddangdut.organtunggal.extra.AUDIO_CACHE";

  public AudioCacheSaver() {
    super("AudioCacheSaver");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) return;
    String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
    AudioCacheMap map = intent.getParcelableExtra(EXTRA_AUDIO_CACHE);
    // ERROR is the default: only a completed write switches it to SAVED, so a missing extra or an
    // IOException both report ERROR.
    String result = "com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.ERROR";
    if ((fileName != null) && (map != null)) {
      Parcel parcel = Parcel.obtain();
      try {
        map.writeToParcel(parcel, 0);
        // MODE_PRIVATE truncates earlier content, so the file holds only this one map.
        FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
        try {
          // The byte layout comes from AudioCacheMap.writeToParcel; AudioCacheLoader hands these
          // bytes back to unmarshall.
          out.write(parcel.marshall());
        } finally {
          out.close();
        }
        result = "com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.SAVED";
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        parcel.recycle();
      }
    }
    Intent broadcast = new Intent(result);
    broadcast.setPackage(getPackageName());
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    broadcast.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
    sendBroadcast(broadcast);
  }
}
