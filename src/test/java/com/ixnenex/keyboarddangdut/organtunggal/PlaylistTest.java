/*
 * Every test builds its playlist through PlaylistExpander from four parallel arrays of one length,
 * so the i-th file, title, description and type form one item. The tests then drive that playlist
 * the way playback and saving do and compare indices, items and URIs. Here the URIs are the bare
 * file names.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Playlist, AudioItem and PlaylistExpander that playback, sync and saving rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
  /** Asset tracks f0..f(n-1), titled t0..t(n-1). */
  private static Playlist playlist(int n) {
    String[] files = new String[n];
    String[] titles = new String[n];
    String[] descriptions = new String[n];
    String[] types = new String[n];
    for (int i = 0; i < n; i++) {
      files[i] = "f" + i;
      titles[i] = "t" + i;
      descriptions[i] = "";
      types[i] = "asset";
    }
    // With n = 3 the items are f0/t0, f1/t1 and f2/t2, all assets in folder.
    return new PlaylistExpander("id", "name").setFolder("folder")
        .addTracks(files, titles, descriptions, types).build();
  }

  @Test
  public void nextAndPreviousStopAtTheEndsUnlessAllTracksRepeat() {
    Playlist playlist = playlist(3);
    playlist.setCurrentIndex(2);
    // At the last index with repeat off, neither a manual nor an automatic next moves.
    assertFalse(playlist.next(AdvanceReason.MANUAL));
    assertFalse(playlist.next(AdvanceReason.AUTOMATIC));
    assertEquals(2, playlist.getCurrentIndex());

    playlist.setRepeatMode(RepeatMode.ONE_TRACK);
    // ONE_TRACK repeats only on automatic advance: next returns true and the index stays 2, while
    // a manual next still stops at the end.
    assertTrue(playlist.next(AdvanceReason.AUTOMATIC));
    assertEquals(2, playlist.getCurrentIndex());
    assertFalse(playlist.next(AdvanceReason.MANUAL));

    playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
    // ALL_TRACKS wraps both ways: 2 goes to 0, and previous from 0 goes back to 2.
    assertTrue(playlist.next(AdvanceReason.AUTOMATIC));
    assertEquals(0, playlist.getCurrentIndex());
    assertTrue(playlist.previous());
    assertEquals(2, playlist.getCurrentIndex());

    playlist.setRepeatMode(RepeatMode.OFF);
    playlist.setCurrentIndex(0);
    assertFalse(playlist.previous());
    assertEquals(0, playlist.getCurrentIndex());
  }

  @Test
  public void shuffleKeepsTheCurrentItemAndSequentialRestoresTheOrder() {
    Playlist playlist = playlist(20);
    playlist.setCurrentIndex(5);
    AudioItem current = playlist.getCurrentItem();
    playlist.setPlayOrder(PlayOrder.SHUFFLE);
    playlist.shuffle();
    assertEquals(current, playlist.getCurrentItem());
    StringBuilder order = new StringBuilder();
    for (int i = 0; i < playlist.size(); i++) order.append(playlist.getUri(i)).append(' ');
    // The chance that a shuffle of twenty items leaves them in order is negligible, so an
    // unchanged order means nothing was shuffled.
    assertNotEquals("f0 f1 f2 f3 f4 f5 f6 f7 f8 f9 f10 f11 f12 f13 f14 f15 f16 f17 f18 f19 ",
        order.toString());

    playlist.setPlayOrder(PlayOrder.SEQUENTIAL);
    // Going back to SEQUENTIAL restores f0 to f19 and moves the index back to where f5 sits.
    assertEquals(5, playlist.getCurrentIndex());
    for (int i = 0; i < playlist.size(); i++) assertEquals("f" + i, playlist.getUri(i));
  }

  @Test
  public void itemsAreFoundByEqualityThenByUri() {
    Playlist playlist = playlist(3);
    // A different description still matches but a different title does not, so equality ignores
    // the description but not the title.
    assertEquals(1, playlist.indexOf(new AudioItem("f1", "t1", "other", AudioSource.ASSET)));
    AudioItem retitled = new AudioItem("f1", "renamed", "", AudioSource.ASSET);
    assertEquals(-1, playlist.indexOf(retitled));
    // indexOfUri compares only the URI, so the retitled item is found there; an unknown URI gives
    // -1.
    assertEquals(1, playlist.indexOfUri(retitled.getUri()));
    assertEquals(-1, playlist.indexOfUri("f9"));
    assertFalse(AudioItem.isSame(AudioItem.empty(), playlist.getItem(0)));
  }

  @Test
  public void jsonKeepsTheShuffledOrderAndTheCurrentItem() throws Exception {
    Playlist playlist = playlist(10);
    playlist.setCurrentIndex(3);
    playlist.setPlayOrder(PlayOrder.SHUFFLE);
    playlist.shuffle();
    // Each position is compared below, so the JSON must keep the shuffled order, the current index
    // and the play order.
    Playlist loaded = Playlist.fromJson(playlist.toJson());
    assertTrue(loaded.isSamePlaylist(playlist));
    assertEquals(playlist.getCurrentIndex(), loaded.getCurrentIndex());
    for (int i = 0; i < playlist.size(); i++) assertEquals(playlist.getItem(i), loaded.getItem(i));
    assertEquals(PlayOrder.SHUFFLE, loaded.getPlayOrder());
  }

  @Test
  public void audioItemSurvivesAParcel() {
    AudioItem item = new AudioItem("http://localhost/a.wav", "A", "About A", AudioSource.URL);
    Parcel parcel = Parcel.obtain();
    item.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    AudioItem read = AudioItem.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    assertEquals(item, read);
    assertEquals("About A", read.getDescription());
    // A URL item still counts as cacheable after the round trip.
    assertTrue(read.isCacheable());
  }

  @Test
  public void aCancelledExpanderBuildsNothing() {
    PlaylistExpander expander = new PlaylistExpander("id", "name")
        .addTracks(new String[] {"http://localhost:1/none.m3u"}, new String[] {"P"},
            new String[] {""}, new String[] {"playlist"});
    expander.cancel();
    // Cancelling before build makes build return null, and the expander still reports itself
    // cancelled.
    assertNull(expander.build());
    assertTrue(expander.isCancelled());
  }

  @Test
  public void playlistTypesMakeAnAlbumExpandable() {
    Context context = RuntimeEnvironment.getApplication();
    // One album's resource arrays are expected to make it expandable and another's not; the answer
    // comes from its types and files arrays alone.
    assertTrue(Playlist.isExpandable(context, R.array.Audio158681_track_types,
        R.array.Audio158681_track_files));
    assertFalse(Playlist.isExpandable(context, R.array.Audio158690_track_types,
        R.array.Audio158690_track_files));
  }
}
