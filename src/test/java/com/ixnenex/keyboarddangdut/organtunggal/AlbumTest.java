/*
 * Runs each album screen listed in the manifest through its own launcher start and checks its jobs
 * against what the service and views report. Each test first calls Host.install, then starts the
 * screen, and calls Host.run after every action so that queued service starts and main-looper work
 * actually happen before anything is asserted. The activity field is shared with the click,
 * context and text helpers, so each test must set it before calling them.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs an album screen's jobs through its own code, as the launcher starts it: its rows, play,
 * pause, next and previous, seek, repeat and shuffle, stop, track info, alarm sound, share and
 * about. Every album screen in the manifest is run.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AlbumTest {
  /**
   * Bare activity class name taken from the manifest, such as Audio12; it is also the prefix of
   * this album's array resources.
   */
  private final String album;
  /**
   * Set by each test before the helpers use it; it is replaced after a recreate.
   */
  private Activity activity;

  public AlbumTest(String album) {
    this.album = album;
  }

  /**
   * The regex only matches names written relative to the package, so android:name=".Audio12" gives
   * the run "Audio12", while a fully qualified or non-numeric name is not picked up.
   */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> albums() throws Exception {
    List<Object[]> albums = new ArrayList<>();
    // The manifest path is relative, so this needs the module directory as the working directory.
    Matcher m = Pattern.compile("android:name=\"\\.(Audio\\d+)\"")
        .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml"))));
    while (m.find()) albums.add(new Object[] {m.group(1)});
    return albums;
  }

  @Test
  public void doesEachJob() throws Exception {
    Host.install();
    Context app = RuntimeEnvironment.getApplication();
    // The component's class name is read back to load the activity, so the screen starts with the
    // same intent the launcher would send it.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, getClass().getPackage().getName() + "." + album);
    activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
        .asSubclass(Activity.class), launch).setup().get();
    // The first second lets the screen's startService and bindService calls reach the services and
    // lets the playlist load before the rows are read.
    Host.run(1000);
    AudioService service = Host.get(AudioService.class);

    ListView list = activity.findViewById(android.R.id.list);
    String[] titles = new String[list.getAdapter().getCount()];
    for (int i = 0; i < titles.length; i++) titles[i] = ((AudioItem) list.getAdapter().getItem(i)).getTitle();
    String[] arrayTitles = app.getResources().getStringArray(id("_track_titles"));
    // An expandable playlist is replaced by its tracks, so the row count can only be compared
    // loosely; otherwise the rows must match the titles array one for one, in order.
    if (Playlist.isExpandable(app, id("_track_types"), id("_track_files"))) {
      // The manager has turned the playlist entries into their tracks.
      assertTrue("expanded rows", titles.length > arrayTitles.length);
      for (int i = 0; i < titles.length; i++) {
        assertTrue(((AudioItem) list.getAdapter().getItem(i)).getType() != AudioSource.PLAYLIST);
      }
    } else {
      assertEquals("rows", java.util.Arrays.asList(arrayTitles), java.util.Arrays.asList(titles));
    }

    // Clicking the first row should start playback of titles[0]; the 300 ms run gives the service
    // time to prepare the player.
    list.performItemClick(list.getChildAt(0), 0, 0);
    Host.run(300);
    assertEquals("play", PlaybackState.Playing, service.getPlaybackState());
    assertEquals(titles[0], service.getCurrentItem().getTitle());
    assertTrue("now playing", text(R.id.track_title).startsWith(titles[0]));

    click(R.id.pause);
    assertEquals("pause", PlaybackState.Paused, service.getPlaybackState());
    click(R.id.play);
    assertEquals("resume", PlaybackState.Playing, service.getPlaybackState());
    click(R.id.next);
    assertEquals("next", titles[1], service.getCurrentItem().getTitle());
    // Go to current track selects the playing track's row, with no "no current track" toast.
    int toasts = ShadowToast.shownToastCount();
    shadowOf(activity).clickMenuItem(R.id.goto_current_track);
    // Next has just moved playback to titles[1], so the selection must land on row 1.
    assertEquals("go to current track", 1, list.getSelectedItemPosition());
    assertEquals("no current track toast", toasts, ShadowToast.shownToastCount());
    click(R.id.prev);
    assertEquals("previous", titles[0], service.getCurrentItem().getTitle());

    SeekBar bar = activity.findViewById(R.id.seekbar);
    // setProgress alone does not seek. The listener is fired as a user drag would fire it, ending
    // with the touch release. The position is checked with >= because playback keeps moving during
    // the 100 ms run.
    bar.setProgress(1000);
    shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    Host.run(100);
    assertTrue("seek", service.getPosition() >= 1000);

    // One click on each box is expected to move repeat to ONE_TRACK and order to SHUFFLE.
    click(R.id.indicator_repeat_box);
    assertEquals("repeat", RepeatMode.ONE_TRACK, service.getRepeatMode());
    click(R.id.indicator_shuffle_box);
    assertEquals("shuffle", PlayOrder.SHUFFLE, service.getPlayOrder());
    shadowOf(activity).clickMenuItem(R.id.stop);
    Host.run(100);
    assertEquals("stop", PlaybackState.Stopped, service.getPlaybackState());

    // Shuffle may have put a live stream first, which the screen does not set as a sound.
    int row = ((ListView) activity.findViewById(android.R.id.list)).getFirstVisiblePosition();
    while (((AudioItem) list.getAdapter().getItem(row)).getType().isLive()) row++;
    // Starts from the first visible row because shuffle may have reordered the list.
    AudioItem item = (AudioItem) list.getAdapter().getItem(row);
    // Group 6 is the track info action and group 3 is the alarm sound action; in both, the menu
    // item id carries the row.
    context(row, 6);
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue("track info", info.isShowing()
        && ((TextView) info.findViewById(R.id.title_text)).getText().toString().startsWith(item.getTitle()));
    assertEquals("track info description", item.getDescription(),
        ((TextView) info.findViewById(R.id.description_text)).getText().toString());
    TextView year = info.findViewById(R.id.year_text);
    // The year view passes if it is hidden, or if it shows digits only.
    assertTrue("track info year", !year.isShown() || year.getText().toString().matches("\\d+"));
    ((AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    // The toast can come later than the one-second run, so it is polled up to 30 more times at 100
    // ms each, about three extra seconds.
    context(row, 3);
    for (int i = 0; i < 30 && !ShadowToast.getTextOfLatestToast().contains(item.getTitle()); i++) Host.run(100);
    assertTrue("alarm sound", ShadowToast.getTextOfLatestToast().contains(item.getTitle()));

    shadowOf(activity).clickMenuItem(R.id.share);
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertNotNull("share", share);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to"));

    shadowOf(activity).clickMenuItem(R.id.about);
    assertTrue("about", ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.app_version) != null);
  }

  /**
   * Every view click is followed by 100 ms of host time, so the service has applied the change
   * before the next assertion.
   */
  private void click(int id) {
    activity.findViewById(id).performClick();
    Host.run(100);
  }

  /**
   * Calls onContextItemSelected directly with a fake item, skipping the long press, then runs a
   * full second for work the action starts.
   */
  private void context(int row, int group) {
    RoboMenuItem item = new RoboMenuItem(row);
    item.setGroupId(group);
    activity.onContextItemSelected(item);
    Host.run(1000);
  }

  /**
   * Builds a name such as Audio12_track_titles and looks it up as an array; getIdentifier gives 0
   * when that album has no such array.
   */
  private int id(String array) {
    Context app = RuntimeEnvironment.getApplication();
    return app.getResources().getIdentifier(album + array, "array", app.getPackageName());
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void restoresTrackInfoWhileLoading() throws Exception {
    Host.install();
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, getClass().getPackage().getName() + "." + album);
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    Host.run(1000);
    activity = controller.get();
    ListView list = activity.findViewById(android.R.id.list);
    int row = 0;
    while (!((AudioItem) list.getAdapter().getItem(row)).isAsset()) row++;
    AudioItem item = (AudioItem) list.getAdapter().getItem(row);
    RoboMenuItem info = new RoboMenuItem(row);
    info.setGroupId(6);
    activity.onContextItemSelected(info);
    // Kept so that the same dialog can be shown again on the recreated activity.
    int dialogId = shadowOf(activity).getLastShownDialogId();
    // Turned while the track info is read. Android restores the showing dialog right after
    // onCreate, before a playlist loads; Robolectric does not, so it is shown here as it would be.
    controller.recreate();
    activity = controller.get();
    // The host run after the dialog is shown lets the playlist finish loading. The dialog must
    // still show the row's title after that.
    activity.showDialog(dialogId);
    Host.run(1000);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue("restored track info", dialog.isShowing() && dialog.findViewById(R.id.title_text) != null
        && ((TextView) dialog.findViewById(R.id.title_text)).getText().toString().startsWith(item.getTitle()));
  }
}
