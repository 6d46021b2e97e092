/*
 * Keeps tracks in a fixed natural list plus an order list of natural indexes. Every position-based
 * method maps through order, so tracks never move and shuffling only permutes order. currentIndex
 * is a position, which reorder remaps by remembering the current track's natural index and finding
 * it again. next and previous move currentIndex under the repeat mode, and toJson and fromJson
 * round-trip tracks, order and index.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * An album's tracks with a current track, play order, repeat mode and playback state. Built by
 * PlaylistExpander, saved and loaded as JSON by PlaylistStorage. Indexes are positions in the
 * visible order: shuffle() permutes that order and SEQUENTIAL restores the natural one, the current
 * item staying current either way, and the adapter showing the playlist is told.
 */
public final class Playlist {
  /**
   * One generator shared by all playlists; Collections.shuffle draws from it.
   */
  private static final Random RANDOM = new Random();

  private final String id;
  private final String name;
  private final String folder;
  private final String owner;
  /**
   * Package-visible, and PlaylistExpander.copyFrom reads it directly.
   */
  final PlaylistLoadMode loadMode;
  private PlayOrder playOrder;
  private RepeatMode repeatMode;
  private PlaybackState playbackState = PlaybackState.Stopped;
  /** The tracks in their natural order. */
  final List<AudioItem> tracks;
  /** The natural index of the track shown at each position. */
  private final List<Integer> order = new ArrayList<Integer>();
  /**
   * -1 until a track is chosen; setCurrentIndex accepts any value, and getCurrentItem maps invalid
   * ones to null.
   */
  private int currentIndex = -1;
  /** The list showing this playlist, set by PlaylistAdapter; told when the order changes. */
  PlaylistAdapter adapter;

  Playlist(String id, String name, String folder, String owner, PlaylistLoadMode loadMode,
      PlayOrder playOrder, RepeatMode repeatMode, List<AudioItem> tracks) {
    this.id = id;
    this.name = name;
    this.folder = folder;
    this.owner = owner;
    this.loadMode = loadMode;
    this.playOrder = playOrder;
    this.repeatMode = repeatMode;
    this.tracks = tracks;
    // order starts as the identity 0..n-1, so a new playlist plays in natural order; the tracks
    // list is kept rather than copied, and tracks added to it later are beyond order's reach.
    for (int i = 0; i < tracks.size(); i++) order.add(i);
  }

  /** Does nothing; called first when a screen syncs its list with the service's. */
  public static void checkState() {
  }

  /** True when any of the album's track types is "playlist", an .m3u URL that needs expanding. */
  public static boolean isExpandable(Context context, int typesId, int filesId) {
    Resources resources = context.getResources();
    String[] types = resources.getStringArray(typesId);
    String[] files = resources.getStringArray(filesId);
    // Stops at the shorter array; files only serves as this bound.
    for (int i = 0; i < types.length && i < files.length; i++) {
      if (AudioSource.from(types[i]) == AudioSource.PLAYLIST) return true;
    }
    return false;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /** The assets folder that asset tracks are opened under. */
  public String getFolder() {
    return folder;
  }

  /** The class name of the screen the playlist belongs to. */
  public String getOwner() {
    return owner;
  }

  public int size() {
    return order.size();
  }

  public boolean isValidIndex(int index) {
    return index >= 0 && index < order.size();
  }

  /** The item at a position, or null when the index is not valid. */
  public AudioItem getItem(int index) {
    // Example: with order [2,0,1], position 0 returns tracks.get(2).
    return isValidIndex(index) ? tracks.get(order.get(index)) : null;
  }

  public String getUri(int index) {
    // Throws NullPointerException on an invalid index, since getItem returns null there.
    return getItem(index).getUri();
  }

  /** The position of the first equal item, or -1. */
  public int indexOf(AudioItem item) {
    for (int i = 0; i < order.size(); i++) {
      // AudioItem.equals decides the match, and the visible position is returned, not the natural
      // index.
      if (getItem(i).equals(item)) return i;
    }
    return -1;
  }

  /** The position of the first item with this URI, or -1. */
  public int indexOfUri(String uri) {
    for (int i = 0; i < order.size(); i++) {
      if (getItem(i).getUri().equals(uri)) return i;
    }
    return -1;
  }

  /** -1 when there is no current track. */
  public int getCurrentIndex() {
    return currentIndex;
  }

  public void setCurrentIndex(int index) {
    // No range check; -1 means no current track.
    currentIndex = index;
  }

  public boolean isCurrentIndex(int index) {
    // A stored -1 or out-of-range value never counts as current.
    return isValidIndex(index) && index == currentIndex;
  }

  public AudioItem getCurrentItem() {
    return getItem(currentIndex);
  }

  public PlayOrder getPlayOrder() {
    return playOrder;
  }

  /** SEQUENTIAL restores the natural order; SHUFFLE leaves the order to shuffle(). */
  public void setPlayOrder(PlayOrder playOrder) {
    this.playOrder = playOrder;
    // SHUFFLE does not permute here; shuffle() must be called separately, as
    // PlaylistExpander.build does.
    if (playOrder == PlayOrder.SEQUENTIAL) reorder(false);
  }

  /** Permutes the order the tracks show and play in. */
  public void shuffle() {
    reorder(true);
  }

  private void reorder(boolean shuffle) {
    // Natural index of the current track, captured before order is permuted.
    Integer current = isValidIndex(currentIndex) ? order.get(currentIndex) : null;
    if (shuffle) {
      Collections.shuffle(order, RANDOM);
    } else {
      Collections.sort(order);
    }
    // Example: order [0,1,2] with currentIndex 1 holds track 1; if the shuffle gives [1,2,0],
    // currentIndex becomes 0.
    if (current != null) currentIndex = order.indexOf(current);
    // The adapter is told only here, so setCurrentIndex, next and previous do not redraw the list
    // themselves.
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  public RepeatMode getRepeatMode() {
    return repeatMode;
  }

  public void setRepeatMode(RepeatMode repeatMode) {
    this.repeatMode = repeatMode;
  }

  public PlaybackState getPlaybackState() {
    return playbackState;
  }

  public void setPlaybackState(PlaybackState playbackState) {
    this.playbackState = playbackState;
  }

  /**
   * Moves to the next track in the current order. At the end only ALL_TRACKS wraps to the first
   * track. When a track ends (AUTOMATIC) ONE_TRACK stays on it. Returns false when there is no
   * track to move to; the current index then stays as it was.
   */
  public boolean next(AdvanceReason reason) {
    if (order.isEmpty()) return false;
    // ONE_TRACK repeats only on AUTOMATIC advances; any other reason falls through and moves on.
    if (reason == AdvanceReason.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK
        && isValidIndex(currentIndex)) {
      return true;
    }
    // Example: with size 3 and currentIndex 2, OFF returns false and ALL_TRACKS moves to 0; from
    // -1 the first step goes to 0.
    if (currentIndex + 1 < order.size()) {
      currentIndex++;
    } else if (repeatMode == RepeatMode.ALL_TRACKS) {
      currentIndex = 0;
    } else {
      return false;
    }
    return true;
  }

  /** Moves to the previous track; at the start only ALL_TRACKS wraps to the last one. */
  public boolean previous() {
    if (order.isEmpty()) return false;
    // currentIndex -1 counts as being at the start, so it wraps to the last track under ALL_TRACKS
    // and returns false otherwise.
    if (currentIndex > 0) {
      currentIndex--;
    } else if (repeatMode == RepeatMode.ALL_TRACKS) {
      currentIndex = order.size() - 1;
    } else {
      return false;
    }
    return true;
  }

  public boolean isSameInstance(Object other) {
    return other == this;
  }

  /** The same playlist, even when it is another object (e.g. after a screen was recreated). */
  public boolean isSamePlaylist(Playlist other) {
    // The id alone decides; two playlists with one id but different tracks still match. A null id
    // on this playlist throws NullPointerException.
    return other != null && id.equals(other.id);
  }

  /** Only the very same object is sure to be in the same order. */
  public boolean hasSameOrder(Playlist other) {
    return other == this;
  }

  public JSONObject toJson() throws JSONException {
    JSONArray items = new JSONArray();
    for (AudioItem track : tracks) {
      items.put(new JSONObject().put("uri", track.getUri()).put("title", track.getTitle())
          .put("description", track.getDescription()).put("type", track.getType().name()));
    }
    // order holds positions mapped to natural indexes, so a shuffled order and the current
    // position survive a round trip; playbackState and adapter are not saved.
    return new JSONObject().put("id", id).put("name", name).put("folder", folder)
        .put("owner", owner).put("loadMode", loadMode.name()).put("playOrder", playOrder.name())
        .put("repeatMode", repeatMode.name()).put("tracks", items)
        .put("order", new JSONArray(order)).put("currentIndex", currentIndex);
  }

  public static Playlist fromJson(JSONObject json) throws JSONException {
    JSONArray items = json.getJSONArray("tracks");
    List<AudioItem> tracks = new ArrayList<AudioItem>();
    for (int i = 0; i < items.length(); i++) {
      JSONObject item = items.getJSONObject(i);
      tracks.add(new AudioItem(item.getString("uri"), item.getString("title"),
          item.getString("description"), AudioSource.valueOf(item.getString("type"))));
    }
    // The constructor sets order to the identity; the saved order is written over it position by
    // position.
    Playlist playlist = new Playlist(json.optString("id", null), json.optString("name", null),
        json.optString("folder", null), json.optString("owner", null),
        PlaylistLoadMode.valueOf(json.getString("loadMode")),
        PlayOrder.valueOf(json.getString("playOrder")),
        RepeatMode.valueOf(json.getString("repeatMode")), tracks);
    JSONArray order = json.getJSONArray("order");
    // The saved order must have no more entries than tracks, or set throws
    // IndexOutOfBoundsException.
    for (int i = 0; i < order.length(); i++) playlist.order.set(i, order.getInt(i));
    // The restored playlist starts Stopped whatever state it had, since playbackState is not
    // saved.
    playlist.currentIndex = json.getInt("currentIndex");
    return playlist;
  }
}
