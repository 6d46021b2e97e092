/*
 * Robolectric tests that drive AudioService through start intents rather than direct method calls,
 * on a two-track asset playlist built with PlaylistExpander. send starts the service with an
 * action and a track index, then runs Host for 0. broadcasts merges three kinds of broadcast into
 * one ordered list, so whole sequences can be compared at once.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
  /** Two tracks of two seconds each. */
  private static final String FOLDER = "Audio158687/playlist_628928_643747_158687";

  private AudioService service;

  @Before
  public void setUp() {
    Host.install();
    service = Host.get(AudioService.class);
    // Each array has one entry per track, in the same order as the file names.
    service.setPlaylist(new PlaylistExpander("test", "Test").setFolder(FOLDER)
        .addTracks(new String[] {"track1.wav", "track2.wav"}, new String[] {"One", "Two"},
            new String[] {"", ""}, new String[] {"asset", "asset"}).build());
  }

  private void send(String action, int index) {
    RuntimeEnvironment.getApplication().startService(new Intent(action, null, RuntimeEnvironment.getApplication(),
        AudioService.class).putExtra(AudioService.EXTRA_TRACK_INDEX, index));
    Host.run(0);
  }

  /** The now-playing texts, STATE_CHANGED states and error messages sent so far, in order. */
  private List<String> broadcasts() {
    List<String> sent = new ArrayList<String>();
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      // Each intent adds at most one entry, because the three action checks are exclusive.
      if (AudioService.BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(i.getAction())) sent.add(i.getStringExtra(AudioService.EXTRA_NOW_PLAYING_TEXT));
      if (AudioService.BROADCAST_ERROR.equals(i.getAction())) sent.add(i.getStringExtra(AudioService.EXTRA_ERROR_MESSAGE));
      if (AudioService.BROADCAST_STATE_CHANGED.equals(i.getAction())) sent.add(i.getStringExtra(AudioService.EXTRA_STATE));
    }
    return sent;
  }

  @Test
  public void playsAnAssetAndAdvancesByTheRepeatRule() {
    send(service.getPlayAction(), 0);
    // The title comes first, then Preparing and Playing: the now-playing text goes out before the
    // state changes.
    assertEquals(Arrays.asList("One", "Preparing", "Playing"), broadcasts());

    // With repeat off the end of track one plays track two, and the end of track two stops.
    Host.run(2100);
    assertEquals("Two", service.getCurrentItem().getTitle());
    assertEquals(PlaybackState.Playing, service.getPlaybackState());
    // Each wait of 2100 is a little over a track's two seconds, so exactly one track end falls
    // inside it.
    Host.run(2100);
    assertEquals(PlaybackState.Stopped, service.getPlaybackState());

    // With ONE_TRACK, the end of track two restarts it instead of stopping.
    service.setRepeatMode(RepeatMode.ONE_TRACK);
    send(service.getPlayAction(), 1);
    Host.run(2100);
    assertEquals("Two", service.getCurrentItem().getTitle());
    assertEquals(PlaybackState.Playing, service.getPlaybackState());
  }

  @Test
  public void pausesResumesAndStops() {
    send(service.getPlayAction(), 1);
    // -1 is passed as the index for actions that do not pick a track.
    send(service.getPauseAction(), -1);
    send(service.getPlayAction(), 1);
    send(service.getStopAction(), -1);
    // Playing again after the pause resumes without a second title or Preparing, so only Playing
    // appears between Paused and Stopped.
    assertEquals(Arrays.asList("Two", "Preparing", "Playing", "Paused", "Playing", "Stopped"), broadcasts());
  }
}
