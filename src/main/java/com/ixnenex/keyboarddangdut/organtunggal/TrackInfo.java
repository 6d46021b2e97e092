/*
 * Immutable value object of six tag strings, made through the package-private constructor and read
 * through getters. One shared instance with every field blank stands for tags that could not be
 * read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * The tags MetadataLoadTask reads from a track file. Built by MetadataBuilder; a missing tag is "".
 */
public final class TrackInfo {
  /**
   * empty() returns this same object every time, so callers may compare against it by identity.
   */
  private static final TrackInfo EMPTY = new TrackInfo("", "", "", "", "", "");

  private final String title;
  private final String artist;
  private final String album;
  private final String year;
  private final String duration;
  private final String genre;

  /**
   * Stores each argument as given, null included; unlike StreamMetadata, it does not turn null
   * into "".
   */
  TrackInfo(String title, String artist, String album, String year, String duration,
      String genre) {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.year = year;
    this.duration = duration;
    this.genre = genre;
  }

  /** The info of a track whose tags could not be read. */
  public static TrackInfo empty() {
    return EMPTY;
  }

  public String getTitle() {
    return title;
  }

  public String getArtist() {
    return artist;
  }

  public String getAlbum() {
    return album;
  }

  public String getYear() {
    return year;
  }

  /** In milliseconds, as the retriever gives it. */
  public String getDuration() {
    return duration;
  }

  public String getGenre() {
    return genre;
  }
}
