/*
 * Holds one CacheItem per URI (local path, flags, status, progress) in a HashMap guarded by this
 * object's monitor, and reports each change to a single CacheListener. Reads for an unknown URI
 * fall back to CacheItem.empty() without storing anything, while each setter first creates the
 * record through entry. generateFileName derives a path under the cache directory. The Parcelable
 * pair writes the directory, the count and each key/item pair in that order, which is how the
 * saver and loader persist the whole map.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache as AudioCacheService keeps it and AudioCacheSaver/AudioCacheLoader store it.
 * Setters create the entry when the URI is new and report the change to the listener. The
 * activities' cache tasks call in from worker threads, hence the locking.
 */
public class AudioCacheMap implements PlaylistLoader, Parcelable {
  static final AudioCacheMap EMPTY = new AudioCacheMap();

  /**
   * Keyed by URI; the setters change the stored CacheItem objects in place.
   */
  private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
  /** Downloads go to external storage, which AppSettings.isStorageAvailable checks. */
  private String cacheDir = new File(Environment.getExternalStorageDirectory(),
      "Android/data/com.ixnenex.keyboarddangdut.organtunggal/cache").getPath();
  private CacheListener listener;

  public AudioCacheMap() {
  }

  /**
   * Called only from synchronized setters, which keeps the get-then-put step atomic; the first
   * call for a URI stores a fresh CacheItem.
   */
  private CacheItem entry(String uri) {
    CacheItem item = items.get(uri);
    if (item == null) {
      item = new CacheItem();
      items.put(uri, item);
    }
    return item;
  }

  /**
   * Runs with this map's lock held, on whichever thread made the change.
   */
  private void changed(String uri, CacheItem item) {
    if (listener != null) listener.onStatusChanged(uri, item.status);
  }

  @Override
  public synchronized CacheItem getItem(String uri) {
    CacheItem item = items.get(uri);
    return (item != null) ? item : CacheItem.empty();
  }

  @Override
  public synchronized String getFileName(String uri) {
    // Only the last path segment of the stored path is returned, e.g. "/x/cache/ab.mp3" gives
    // "ab.mp3".
    return new File(getItem(uri).localPath).getName();
  }

  @Override
  public synchronized String getLocalPath(String uri) {
    return getItem(uri).localPath;
  }

  @Override
  public synchronized boolean isDownloaded(String uri) {
    return getItem(uri).isCached();
  }

  @Override
  public synchronized void putItem(String uri, int flags, CacheState status) {
    // Replaces the whole record, so every field other than flags and status starts from
    // CacheItem's defaults; the setters below change one field and keep the rest.
    CacheItem item = new CacheItem();
    item.flags = flags;
    item.status = status;
    items.put(uri, item);
    changed(uri, item);
  }

  @Override
  public synchronized boolean contains(String uri) {
    return items.containsKey(uri);
  }

  @Override
  public synchronized void setLocalPath(String uri, String localPath) {
    CacheItem item = entry(uri);
    item.localPath = localPath;
    changed(uri, item);
  }

  @Override
  public synchronized void setCached(String uri, boolean cached) {
    CacheItem item = entry(uri);
    // Sets or clears only the FLAG_CACHED bit; the other flag bits keep their values.
    item.flags = cached ? (item.flags | CacheItem.FLAG_CACHED) : (item.flags & ~CacheItem.FLAG_CACHED);
    changed(uri, item);
  }

  @Override
  public synchronized void setStatus(String uri, CacheState status) {
    CacheItem item = entry(uri);
    item.status = status;
    changed(uri, item);
  }

  @Override
  public synchronized CacheState getStatus(String uri) {
    return getItem(uri).status;
  }

  @Override
  public synchronized void setProgress(String uri, int progress) {
    CacheItem item = entry(uri);
    item.progress = progress;
    changed(uri, item);
  }

  @Override
  public String getCacheDirPath() {
    return cacheDir;
  }

  /**
   * The MD5 of the URI keeps names unique and safe; the URI's extension is kept for the player.
   */
  @Override
  public String generateFileName(String uri) {
    String name;
    try {
      // An MD5 digest is 16 bytes; signum 1 reads it as positive and %032x pads leading zeros, so
      // the name is always 32 hex digits.
      byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes());
      name = String.format("%032x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException e) {
      // Fallback name: the hex form of String.hashCode, at most 8 digits.
      name = Integer.toHexString(uri.hashCode());
    }
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
    if (extension.length() > 0) name += "." + extension;
    return new File(cacheDir, name).getPath();
  }

  @Override
  public synchronized void setListener(CacheListener listener) {
    this.listener = listener;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public synchronized void writeToParcel(Parcel out, int flags) {
    // The write order must match createFromParcel exactly: directory, count, then key and item for
    // each entry. The listener is not written.
    out.writeString(cacheDir);
    out.writeInt(items.size());
    for (Map.Entry<String, CacheItem> e : items.entrySet()) {
      out.writeString(e.getKey());
      e.getValue().writeToParcel(out, flags);
    }
  }

  public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
    @Override
    public AudioCacheMap createFromParcel(Parcel in) {
      AudioCacheMap map = new AudioCacheMap();
      // Replaces the default external-storage path with the stored one; the rebuilt map has no
      // listener until setListener is called.
      map.cacheDir = in.readString();
      // A count of zero or less yields an empty map.
      for (int n = in.readInt(); n > 0; n--) {
        map.items.put(in.readString(), CacheItem.CREATOR.createFromParcel(in));
      }
      return map;
    }

    @Override
    public AudioCacheMap[] newArray(int size) {
      return new AudioCacheMap[size];
    }
  };
}
