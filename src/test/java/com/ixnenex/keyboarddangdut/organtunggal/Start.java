/*
 * Drives one album activity from system properties, so a screen can be worked and inspected
 * without a device. The activity class is this package's name plus the album property, launched
 * with a MAIN/LAUNCHER intent after Host.install. Host.run is called after launch and after every
 * step. Each step is applied by step and then reported by show, which also drains any activity
 * starts. The shared controller lets a rotate step swap in a new activity that later steps and the
 * final screenshot use.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one album screen as the launcher does, with Robolectric as the device, then does the
 * given steps as a user would. After each step it prints what the screen shows, and at the end it
 * writes a PNG of the window to target/ALBUM.png.
 *
 * mvn -q test -Dtest=Start -Dalbum=Audio158690 -Dsteps=row:0,wait:1500,click:pause
 *
 * Steps: row:N (tap a row), click:ID (tap a view), menu:ID (an options item), context:N:GROUP (a
 * context-menu item of row N; groups 1 ringtone, 2 notification, 3 alarm, 4 share, 6 track info),
 * seek:MS (drag the seek bar), dialog:ok, dialog:cancel (the back key), wait:MS, rotate. The action
 * bar's share button is click:abs__default_activity_button. It also prints each activity the app
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  /**
   * Every method reads controller.get() afresh instead of keeping the activity, because a rotate
   * step recreates the activity behind this controller.
   */
  private ActivityController<? extends Activity> controller;
  /**
   * Text of the last toast seen; show prints a toast only when its text differs, so one toast is
   * not repeated after every later step.
   */
  private String lastToast;

  @Test
  public void start() throws Exception {
    String album = System.getProperty("album", "Audio158690");
    Host.install();
    Class<? extends Activity> cls =
        Class.forName(getClass().getPackage().getName() + "." + album).asSubclass(Activity.class);
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), cls.getName());
    controller = Robolectric.buildActivity(cls, launch).setup();
    Host.run(1000);
    show("start");
    // An empty steps property splits into one empty string, which the isEmpty check skips, so only
    // the start screen is shown.
    for (String step : System.getProperty("steps", "").split(",")) {
      if (step.isEmpty()) continue;
      step(step.split(":"));
      // A wait:1500 step does nothing inside step and runs Host for 1500 ms here; every other step
      // runs it for 500 ms.
      Host.run(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 500);
      show(step);
    }
    Activity activity = controller.get();
    View root = activity.getWindow().getDecorView();
    // The size comes from the decor view's laid-out width and height. After a rotate this is the
    // recreated window.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // FileOutputStream does not create the target directory, so it must already exist.
    try (FileOutputStream out = new FileOutputStream("target/" + album + ".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("PNG: target/" + album + ".png");
  }

  private void step(String[] s) {
    Activity activity = controller.get();
    ListView list = activity.findViewById(android.R.id.list);
    switch (s[0]) {
      case "row":
        int row = Integer.parseInt(s[1]);
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible one. For example, row 5 with row 3 first on screen taps child 2. The row number
        // is passed as both position and id.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        break;
      case "click":
        // id turns the name into a resource id; a name with no such id gives 0.
        activity.findViewById(id(s[1])).performClick();
        break;
      case "menu":
        shadowOf(activity).clickMenuItem(id(s[1]));
        break;
      case "context":
        int n = Integer.parseInt(s[1]);
        // A fake item goes straight to onContextItemSelected, with the row in its item id and the
        // action in its group id, so no context menu is built or shown.
        RoboMenuItem item = new RoboMenuItem(n);
        item.setGroupId(Integer.parseInt(s[2]));
        activity.onContextItemSelected(item);
        break;
      case "seek":
        SeekBar bar = activity.findViewById(id("seekbar"));
        // The listener taken from the shadow is called in the order a finger drag produces: start,
        // change with fromUser true, stop. setProgress alone would not report a user change.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(Integer.parseInt(s[1]));
        l.onProgressChanged(bar, bar.getProgress(), true);
        l.onStopTrackingTouch(bar);
        break;
      case "dialog":
        // cancel sends the back key to the latest dialog. Anything else presses its positive
        // button, which needs that dialog to be an AlertDialog.
        if (s[1].equals("cancel")) ShadowDialog.getLatestDialog().onBackPressed();
        else ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        break;
      case "rotate":
        // Rebuilds the activity as a configuration change does; later steps reach the new instance
        // through controller.get().
        controller.recreate();
        break;
      // Unknown steps and wait do nothing here; a wait's duration is used by the caller.
      default:
        break;
    }
  }

  private void show(String step) {
    Activity activity = controller.get();
    System.out.println("== " + step);
    System.out.println("Title: " + activity.getTitle());
    print(activity.getWindow().getDecorView(), "  ");
    String toast = ShadowToast.getTextOfLatestToast();
    if (toast != null && !toast.equals(lastToast)) System.out.println("Toast: " + toast);
    lastToast = toast;
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog:");
      print(dialog.getWindow().getDecorView(), "  ");
    }
    Intent started;
    // Drains the application's queue of started activities, so each start is printed once, after
    // the step that caused it.
    while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      System.out.println("Started: " + started.getAction() + " " + started.getType() + " "
          + started.getComponent() + " \"" + started.getStringExtra(Intent.EXTRA_TEXT) + "\"");
    }
  }

  private static void print(View v, String indent) {
    // Views that are invisible or gone are skipped together with their whole subtree.
    if (v.getVisibility() != View.VISIBLE) return;
    // Views without a positive id print with an empty name.
    String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println(indent + name + " \"" + ((TextView) v).getText() + "\"");
    } else if (v instanceof SeekBar) {
      ProgressBar p = (ProgressBar) v;
      System.out.println(indent + name + " " + p.getProgress() + "/" + p.getMax());
    } else if (v instanceof ImageView && !name.isEmpty()) {
      int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
      System.out.println(indent + name + (res > 0 ? " [" + v.getResources().getResourceEntryName(res) + "]" : ""));
    }
    if (v instanceof AdapterView) System.out.println(indent + "rows:");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // Children of an adapter view get one extra indent under the rows: label, so list rows stand
      // apart from the surrounding layout.
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + (v instanceof AdapterView ? "  " : ""));
    }
  }

  private static int id(String name) {
    // The name is looked up as an id in the app's own package; a name not found gives 0.
    return RuntimeEnvironment.getApplication().getResources()
        .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
  }
}
