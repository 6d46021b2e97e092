/*
 * A parcelable cache entry holding the local path, a bitfield of flags, a CacheState and a resume
 * position. The fields are package-private so that code in the same package writes them directly.
 * writeToParcel and createFromParcel must keep the same order: path, flags, status name, progress.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache. AudioCacheMap creates and changes entries; callers only read them.
 */
public final class CacheItem implements Parcelable {
  /** Bit of flags set while the downloaded file is kept. */
  static final int FLAG_CACHED = 1;

  /**
   * One shared instance, so every call to empty() returns the same object. Its zero flags and NONE
   * status make isCached false.
   */
  private static final CacheItem EMPTY = new CacheItem();

  String localPath = "";
  int flags;
  CacheState status = CacheState.NONE;
  /** Resume position in ms. */
  int progress;

  CacheItem() {
  }

  /** Neutral entry for URIs the cache does not hold. */
  public static CacheItem empty() {
    return EMPTY;
  }

  public boolean isCached() {
    // Only the FLAG_CACHED bit is tested. Example: flags 3 gives true, flags 2 gives false.
    return (flags & FLAG_CACHED) != 0;
  }

  public CacheState getStatus() {
    return status;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int parcelFlags) {
    out.writeString(localPath);
    out.writeInt(flags);
    // The status travels by enum name. On reading, valueOf throws IllegalArgumentException for a
    // name CacheState does not declare.
    out.writeString(status.name());
    out.writeInt(progress);
  }

  public static final Parcelable.Creator<CacheItem> CREATOR = new Parcelable.Creator<CacheItem>() {
    @Override
    public CacheItem createFromParcel(Parcel in) {
      CacheItem item = new CacheItem();
      item.localPath = in.readString();
      item.flags = in.readInt();
      item.status = CacheState.valueOf(in.readString());
      item.progress = in.readInt();
      return item;
    }

    @Override
    public CacheItem[] newArray(int size) {
      return new CacheItem[size];
    }
  };
}
