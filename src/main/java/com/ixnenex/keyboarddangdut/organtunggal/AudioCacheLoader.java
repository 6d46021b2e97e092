/*
 * Reads the whole private file named by the FILENAME extra into memory on the IntentService worker
 * thread. It unmarshalls those bytes into a Parcel and rebuilds an AudioCacheMap through its
 * CREATOR. It then broadcasts LOADED with the map, or ERROR without it, to this package only, and
 * either broadcast carries the file name back.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the map AudioCacheSaver wrote to the private file FILENAME and sends it to
 * AudioCacheService as LOADED with AUDIO_CACHE, or ERROR. A file not written yet loads as an empty
 * map, so that the service adopts the name and saves to it later.
 */
public class AudioCacheLoader extends IntentService {

  public AudioCacheLoader() {
    super("AudioCacheLoader");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent loads nothing and sends no broadcast at all.
    if (intent == null) return;
    String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
    AudioCacheMap map = null;
    // Without a file name the map stays null, so an ERROR broadcast still goes out.
    if (fileName != null) {
      Parcel parcel = Parcel.obtain();
      try {
        FileInputStream in = openFileInput(fileName);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
          byte[] buffer = new byte[8192];
          int n;
          while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
        } finally {
          in.close();
        }
        byte[] data = bytes.toByteArray();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data; rewinding to 0 lets
        // createFromParcel start at the first field, the cache directory string.
        parcel.setDataPosition(0);
        map = AudioCacheMap.CREATOR.createFromParcel(parcel);
      } catch (FileNotFoundException e) {
        // Must come before the IOException clause, its superclass; a missing file is a success
        // with an empty map.
        map = new AudioCacheMap();
      } catch (IOException | RuntimeException e) {
        e.printStackTrace();
      } finally {
        // The pooled parcel is returned on every path, including the failing ones.
        parcel.recycle();
      }
    }
    Intent broadcast = new Intent((map != null)
        ? "com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.LOADED"
        : "com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.ERROR");
    broadcast.setPackage(getPackageName());
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    broadcast.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
    if (map != null) broadcast.putExtra(AudioCacheSaver.EXTRA_AUDIO_CACHE, map);
    sendBroadcast(broadcast);
  }
}
