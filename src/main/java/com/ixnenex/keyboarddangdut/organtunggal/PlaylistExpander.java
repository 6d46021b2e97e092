/*
 * A builder whose build() runs as a small state machine: PENDING to RUNNING, then FINISHED or
 * FAILED, with CANCELLED able to win at any point. Settings and tracks come in through chained
 * setters. build() then copies plain entries and expands playlist entries over HTTP into a fresh
 * list, and constructs the Playlist with its saved state, current track and shuffle.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist. An album screen builds its list (or the shell a PlaylistManager fills) with
 * PlaylistExpander(Context); a PlaylistManager expands a playlist with PlaylistExpander(id, name):
 * each "playlist" entry, the URL of an .m3u file, is fetched and replaced by one "url" track per
 * entry line. The manager cancels from another thread; build() checks for it between items and
 * then returns null, as it does when a fetch fails.
 */
public final class PlaylistExpander {
  /**
   * volatile so that isCancelled, read without the lock, sees a cancel() made on another thread;
   * writes go through the synchronized methods.
   */
  volatile TaskState state = TaskState.PENDING;

  private String id;
  private final String name;
  private String folder;
  private String owner;
  private PlaylistLoadMode loadMode = PlaylistLoadMode.AUTOMATIC;
  private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
  private RepeatMode repeatMode = RepeatMode.OFF;
  private PlaybackState playbackState = PlaybackState.Stopped;
  private final List<AudioItem> entries = new ArrayList<AudioItem>();
  /**
   * Kept as an item, not an index, because expansion can shift positions; build finds it again
   * with indexOf.
   */
  private AudioItem currentItem;

  /** The playlist is named after the screen that builds it; its folder becomes its id. */
  public PlaylistExpander(Context context) {
    // The null id lets setFolder fill it in later.
    this(null, context.getClass().getName());
  }

  public PlaylistExpander(String id, String name) {
    this.id = id;
    this.name = name;
  }

  /** The assets folder of the tracks; also the id when none was given. */
  public PlaylistExpander setFolder(String folder) {
    this.folder = folder;
    // Only the first folder set while id is null becomes the id; later calls change the folder
    // alone.
    if (id == null) id = folder;
    return this;
  }

  public PlaylistExpander setOwner(String owner) {
    this.owner = owner;
    return this;
  }

  public PlaylistExpander setLoadMode(PlaylistLoadMode loadMode) {
    this.loadMode = loadMode;
    return this;
  }

  public PlaylistExpander setPlayOrder(PlayOrder playOrder) {
    this.playOrder = playOrder;
    return this;
  }

  public PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
    this.repeatMode = repeatMode;
    return this;
  }

  /** Carries over everything but id and name: settings, state, tracks and the current track. */
  public PlaylistExpander copyFrom(Playlist playlist) {
    folder = playlist.getFolder();
    owner = playlist.getOwner();
    loadMode = playlist.loadMode;
    playOrder = playlist.getPlayOrder();
    repeatMode = playlist.getRepeatMode();
    playbackState = playlist.getPlaybackState();
    // Tracks are appended, so any added earlier stay in front of the copied ones.
    entries.addAll(playlist.tracks);
    // The natural tracks are copied, not the visible order; a SHUFFLE source is shuffled afresh in
    // build.
    currentItem = playlist.getCurrentItem();
    return this;
  }

  /** Adds the tracks of an album's four string arrays. */
  public PlaylistExpander addTracks(Context context, int filesId, int titlesId,
      int descriptionsId, int typesId) {
    Resources resources = context.getResources();
    return addTracks(resources.getStringArray(filesId), resources.getStringArray(titlesId),
        resources.getStringArray(descriptionsId), resources.getStringArray(typesId));
  }

  public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions,
      String[] types) {
    // files sets the count; a shorter title, description or type array throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < files.length; i++) {
      entries.add(new AudioItem(files[i], titles[i], descriptions[i], AudioSource.from(types[i])));
    }
    return this;
  }

  /** The playlist, with its "playlist" entries expanded; null when cancelled or a fetch failed. */
  public Playlist build() {
    // Fails only when cancel() came first; since only CANCELLED is refused, a second build() after
    // FINISHED runs again.
    if (!moveTo(TaskState.RUNNING)) return null;
    List<AudioItem> tracks = new ArrayList<AudioItem>();
    try {
      for (AudioItem entry : entries) {
        // Checked once per entry; an expansion under way also stops reading lines on cancel.
        if (isCancelled()) return null;
        if (entry.getType() == AudioSource.PLAYLIST) {
          expand(entry, tracks);
        } else {
          tracks.add(entry);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // An IOException from any fetch drops the whole playlist, not just that entry.
      moveTo(TaskState.FAILED);
      return null;
    }
    // A cancel that lands after the loop still wins here, and no Playlist is returned.
    if (!moveTo(TaskState.FINISHED)) return null;
    Playlist playlist =
        new Playlist(id, name, folder, owner, loadMode, playOrder, repeatMode, tracks);
    playlist.setPlaybackState(playbackState);
    // indexOf gives -1 when the current item is no longer in the list, such as an expanded
    // playlist entry; the playlist then has no current track.
    if (currentItem != null) playlist.setCurrentIndex(playlist.indexOf(currentItem));
    // Shuffled after the current index is set, so reorder carries the current track to its new
    // position.
    if (playOrder == PlayOrder.SHUFFLE) playlist.shuffle();
    return playlist;
  }

  /**
   * Adds a "url" track for each entry line of the .m3u file. An #EXTINF line names the next entry;
   * without one it takes the playlist entry's title.
   */
  private void expand(AudioItem entry, List<AudioItem> tracks) throws IOException {
    URL url = new URL(entry.getUri());
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    try {
      // Lines are read as UTF-8, whatever charset the server sends.
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
      String title = entry.getTitle();
      String line;
      // A cancel stops reading mid-file; the tracks added so far stay, but build returns null at
      // its next check either way.
      while ((line = reader.readLine()) != null && !isCancelled()) {
        line = line.trim();
        // Example: "#EXTINF:-1,Live Set" sets the title to "Live Set" for the next entry line; an
        // #EXTINF line without a comma is skipped as a comment.
        if (line.startsWith("#EXTINF:") && line.indexOf(',') != -1) {
          title = line.substring(line.indexOf(',') + 1);
        } else if (line.length() > 0 && !line.startsWith("#")) {
          // Relative entries resolve against the .m3u URL, so "b.mp3" becomes a sibling of the
          // playlist file; absolute URLs pass through unchanged.
          tracks.add(new AudioItem(new URL(url, line).toString(), title, entry.getDescription(),
              AudioSource.URL));
          // The title resets after each entry, so an #EXTINF names only the line right after it.
          title = entry.getTitle();
        }
      }
    } finally {
      // Disconnect runs even when reading throws.
      connection.disconnect();
    }
  }

  /** Moves to the next state unless cancel() came first. */
  private synchronized boolean moveTo(TaskState next) {
    // Synchronized with cancel(), so a state change and a cancel cannot interleave, and CANCELLED
    // is never left once set.
    if (state == TaskState.CANCELLED) return false;
    state = next;
    return true;
  }

  /**
   * Works from any thread and in any state, even after FINISHED; a Playlist that build() already
   * returned is unaffected.
   */
  public synchronized void cancel() {
    state = TaskState.CANCELLED;
  }

  public boolean isCancelled() {
    return state == TaskState.CANCELLED;
  }

  public boolean isRunning() {
    return state == TaskState.RUNNING;
  }

  public boolean isPending() {
    return state == TaskState.PENDING;
  }
}
