/*
 * An immutable value for one track: URI, title, description and source type, passed between
 * screens and AudioService as a Parcelable. Equality and hash use uri, title and type but not
 * description, so items that differ only in description count as the same track. The type decides
 * how the service opens the item (from assets, or from a cached copy or the network) and whether
 * its URI is shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Items are equal when uri, title and type are equal.
 */
public final class AudioItem implements Parcelable {
  private static final AudioItem EMPTY = new AudioItem("", "", "", AudioSource.ASSET);

  private final String uri;
  private final String title;
  private final String description;
  private final AudioSource type;

  /**
   * equals and hashCode dereference uri, title and type, so those three must not be null.
   */
  public AudioItem(String uri, String title, String description, AudioSource type) {
    this.uri = uri;
    this.title = title;
    this.description = description;
    this.type = type;
  }

  /** The shared item that stands for "no track"; it is the same as no real item. */
  public static AudioItem empty() {
    return EMPTY;
  }

  /** Null-safe equals. */
  public static boolean isSame(AudioItem a, AudioItem b) {
    // Two nulls count as the same; a null and a non-null never do.
    return a == null ? b == null : a.equals(b);
  }

  public boolean isSameAs(AudioItem other) {
    return equals(other);
  }

  public String getUri() {
    return uri;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public AudioSource getType() {
    return type;
  }

  // The track arrays and .m3u entries carry no album, artist, year or genre tags, so an item has
  // none; the screens leave the parentheses out when all are empty.
  public String getAlbum() {
    return "";
  }

  public String getArtist() {
    return "";
  }

  public String getYear() {
    return "";
  }

  public String getGenre() {
    return "";
  }

  /** An asset track is opened from the assets, under the playlist folder. */
  public boolean isAsset() {
    return type == AudioSource.ASSET;
  }

  /** A remote file that can be downloaded to the cache. */
  public boolean isCacheable() {
    return type == AudioSource.URL;
  }

  /** Remote tracks add their URI to the now-playing and share text. */
  public boolean shouldShowUri() {
    return type == AudioSource.STREAM || type == AudioSource.URL;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AudioItem)) return false;
    AudioItem other = (AudioItem) o;
    return uri.equals(other.uri) && title.equals(other.title) && type == other.type;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal items always hash equally.
    return (uri.hashCode() * 31 + title.hashCode()) * 31 + type.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(uri);
    out.writeString(title);
    out.writeString(description);
    // The type goes by name; reading back a name with no matching AudioSource constant makes
    // valueOf throw IllegalArgumentException.
    out.writeString(type.name());
  }

  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
    @Override
    public AudioItem createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the reads follow the write order: uri, title,
      // description, type.
      return new AudioItem(in.readString(), in.readString(), in.readString(),
          AudioSource.valueOf(in.readString()));
    }

    @Override
    public AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };
}
