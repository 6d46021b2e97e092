/*
 * Each setter stores its tag with null turned into "" and returns this for chaining. build passes
 * the six strings to TrackInfo in the order title, artist, album, year, duration, genre. Fields
 * never set stay "", so build never passes null, and it can be called again for another TrackInfo
 * with the current values.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** Builds a TrackInfo from the retriever's tags; a null tag becomes "". */
public final class MetadataBuilder {
  private String title = "";
  private String artist = "";
  private String album = "";
  private String year = "";
  private String duration = "";
  private String genre = "";

  /**
   * For example, orEmpty(null) returns "" and orEmpty("Pop") returns "Pop".
   */
  private static String orEmpty(String tag) {
    return tag == null ? "" : tag;
  }

  public MetadataBuilder setTitle(String title) {
    this.title = orEmpty(title);
    return this;
  }

  public MetadataBuilder setArtist(String artist) {
    this.artist = orEmpty(artist);
    return this;
  }

  public MetadataBuilder setAlbum(String album) {
    this.album = orEmpty(album);
    return this;
  }

  public MetadataBuilder setYear(String year) {
    this.year = orEmpty(year);
    return this;
  }

  public MetadataBuilder setDuration(String duration) {
    this.duration = orEmpty(duration);
    return this;
  }

  public MetadataBuilder setGenre(String genre) {
    this.genre = orEmpty(genre);
    return this;
  }

  public TrackInfo build() {
    return new TrackInfo(title, artist, album, year, duration, genre);
  }
}
