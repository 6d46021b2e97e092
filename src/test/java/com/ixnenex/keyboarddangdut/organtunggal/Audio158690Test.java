/*
 * Robolectric tests for the album Audio158690 and, in refreshExpandsThePlaylistAgain, for
 * Audio158681. Before each test, open builds Audio158690 through start and takes the AudioService
 * from Host. The helpers tap rows, pick context items by row and group, and read texts, running
 * Host after each action. STREAM and FILE are the list rows of the live stream and the
 * downloadable file. Recreation goes through the controller field, and activity is read again from
 * it afterwards, because recreate replaces the instance.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The jobs of album Audio158690 beyond those every album runs: its live stream and downloadable
 * track, recreation, errors, the submenus, the cache, and the expandable album Audio158681.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio158690Test {
  /**
   * List row indexes. Tests using them depend on this album's row order.
   */
  private static final int STREAM = 3;
  private static final int FILE = 4;
  private ActivityController<? extends Activity> controller;
  private Audio158690 activity;
  private AudioService service;

  @Before
  public void open() {
    activity = (Audio158690) start(Audio158690.class);
    service = Host.get(AudioService.class);
  }

  @Test
  public void recreatingKeepsTheTrackAndBindsAgain() {
    tap(0);
    controller.recreate();
    Host.run(300);
    activity = (Audio158690) controller.get();
    // assertSame shows that the new activity is bound to the same service that was playing, not to
    // a new one.
    assertSame(service, activity.audioService);
    assertEquals(PlaybackState.Playing, service.getPlaybackState());
    assertEquals("Low Tone", text(R.id.track_title));
  }

  @Test
  public void aPlayerErrorShowsOnTheScreen() {
    String url = item(FILE).getUri();
    // ShadowMediaPlayer throws this IOException when that data source is set, so playing FILE
    // fails and the message must reach the track title view.
    ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
    tap(FILE);
    assertEquals(PlaybackState.Stopped, service.getPlaybackState());
    assertTrue(text(R.id.track_title).contains("unreachable"));
  }

  @Test
  public void theRepeatSubmenuIsKeptAndTheServiceFollows() {
    tap(0);
    // The chosen mode must reach both the service and the shared preferences under REPEAT_MODE.
    shadowOf(activity).clickMenuItem(R.id.repeat_mode_all);
    Host.run(100);
    assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
    assertEquals("ALL_TRACKS", activity.getSharedPreferences(
        "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", 0).getString("REPEAT_MODE", ""));
  }

  @Test
  public void afterShuffleARowPlaysTheTrackItShows() {
    activity.findViewById(R.id.indicator_shuffle_box).performClick();
    Host.run(300);
    // The first row the shuffle moved: a list not told of the new order still shows its old track.
    int row = 0;
    while (row < FILE && item(row) == activity.playlist.tracks.get(row)) row++;
    // getChildAt(row) equals the row's position only while the list is scrolled to the top.
    View shown = ((ListView) activity.findViewById(android.R.id.list)).getChildAt(row);
    String title = ((TextView) shown.findViewById(android.R.id.text1)).getText().toString();
    tap(row);
    assertEquals(title, service.getCurrentItem().getTitle());
  }

  @Test
  public void aRefreshedSeekBarKeepsOneUpdateASecond() {
    // The real updater is wrapped, so each run is counted and still does its work.
    final Runnable updater = activity.progressUpdater;
    final int[] updates = {0};
    activity.progressUpdater = new Runnable() {
      @Override
      public void run() {
        updates[0]++;
        updater.run();
      }
    };
    tap(0);
    activity.refreshSeekBar();
    activity.refreshSeekBar();
    // Counting starts after both refreshes. With one update a second, 2900 covers two runs; a
    // second chain left by the extra refresh would double the count.
    updates[0] = 0;
    Host.run(2900);
    assertEquals(2, updates[0]);
  }

  @Test
  public void streamTrackInfoShowsTheServerStatus() {
    context(STREAM, 6);
    assertTrue(textOf(ShadowDialog.getLatestDialog(), R.id.shoutcast_text).contains("128"));
  }

  @Test
  public void aStreamWhoseStatusFailedIsNotFetchedAgain() {
    // Marking the stream's URI as lastBadHtml must make track info skip the status: the shoutcast
    // view is GONE, but the title is still shown.
    activity.lastBadHtml = item(STREAM).getUri();
    context(STREAM, 6);
    Dialog info = ShadowDialog.getLatestDialog();
    assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
    assertTrue(textOf(info, R.id.title_text).startsWith("Live Organ Stream"));
  }

  @Test
  public void fileTrackInfoComesFromItsUriAndOkClosesIt() {
    context(FILE, 6);
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue(textOf(info, R.id.title_text).startsWith("Downloadable Tone"));
    // The flag is true while the dialog is up and must turn false once its positive button is
    // clicked and Host runs.
    assertTrue(activity.showingTrackInfo);
    ((AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.run(100);
    assertFalse(activity.showingTrackInfo);
  }

  @Test
  public void cancellingTheProgressDialogCancelsTheTask() {
    RoboMenuItem item = new RoboMenuItem(STREAM);
    item.setGroupId(6);
    activity.onContextItemSelected(item);
    // The cast to AsyncTask is what allows isCancelled to be checked on the held task.
    AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) activity.trackInfoTask;
    // The user's cancel, before the fetch can report back.
    Dialog progress = ShadowDialog.getLatestDialog();
    shadowOf(progress).getOnCancelListener().onCancel(progress);
    assertTrue(task.isCancelled());
    Host.run(1000);
    // Running Host after the cancel shows that the cancelled fetch no longer opens the track info.
    assertFalse(activity.showingTrackInfo);
  }

  @Test
  public void theTrackInfoDialogComesBackAfterRecreation() {
    context(0, 6);
    // Recreated right after track info opened; the dialog must be showing again with the same
    // title.
    controller.recreate();
    Host.run(300);
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue(info.isShowing());
    assertTrue(textOf(info, R.id.title_text).startsWith("Low Tone"));
  }

  @Test
  public void aLiveStreamCannotBeASound() {
    context(STREAM, 3);
    // The toast must equal the refusal text formatted with the alarm sound label.
    assertEquals(activity.getString(R.string.unable_to_set_live_stream,
        activity.getString(R.string.alarm_sound)), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theContextShareSendsWhatTheMenuShareSends() {
    tap(0);
    // Group 4 on row 0 and the share menu item must start intents with equal text, built from the
    // playing track.
    context(0, 4);
    Intent fromRow = shadowOf(activity).getNextStartedActivity();
    shadowOf(activity).clickMenuItem(R.id.share);
    Intent fromMenu = shadowOf(activity).getNextStartedActivity();
    assertEquals(text(fromMenu), text(fromRow));
    assertTrue(text(fromRow).startsWith("Listening to Low Tone"));
  }

  @Test
  public void aDownloadIsCachedAndPlayedAndDeleteRemovesIt() {
    String url = item(FILE).getUri();
    // Group 12 downloads FILE, and after 2000 the file must exist at getLocalPath. Playing it then
    // must not stream, and group 19 must delete the file.
    context(FILE, 12);
    Host.run(2000);
    AudioCacheService cache = Host.get(AudioCacheService.class);
    assertTrue(new File(cache.getLocalPath(url)).exists());
    tap(FILE);
    assertFalse(service.isStreaming());
    context(FILE, 19);
    Host.run(500);
    assertFalse(new File(cache.getLocalPath(url)).exists());
  }

  @Test
  public void refreshExpandsThePlaylistAgain() {
    // start replaces controller with the one for Audio158681, while activity still refers to
    // Audio158690 from open.
    Activity album = start(Audio158681.class);
    shadowOf(album).clickMenuItem(R.id.refresh);
    Host.run(1000);
    int expanded = 0;
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (i.getAction().endsWith("PlaylistManager.broadcast.PLAYLIST_EXPANDED")) expanded++;
    }
    // Broadcasts are counted across the whole test, so the 2 includes any expansion sent at launch
    // as well as the one after refresh.
    assertEquals(2, expanded);
    assertEquals(4, ((ListView) album.findViewById(android.R.id.list)).getAdapter().getCount());
  }

  private Activity start(Class<? extends Activity> cls) {
    Host.install();
    // Host.install comes first, and setup drives the activity through create, start and resume.
    controller = Robolectric.buildActivity(cls).setup();
    Host.run(1000);
    return controller.get();
  }

  private AudioItem item(int row) {
    return (AudioItem) ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getItem(row);
  }

  private void tap(int row) {
    ListView list = (ListView) activity.findViewById(android.R.id.list);
    // Position and id are both the row index.
    list.performItemClick(list.getChildAt(row), row, row);
    Host.run(300);
  }

  private void context(int row, int group) {
    RoboMenuItem item = new RoboMenuItem(row);
    item.setGroupId(group);
    activity.onContextItemSelected(item);
    Host.run(1000);
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(Intent intent) {
    return intent.getStringExtra(Intent.EXTRA_TEXT);
  }

  private static String textOf(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }
}
