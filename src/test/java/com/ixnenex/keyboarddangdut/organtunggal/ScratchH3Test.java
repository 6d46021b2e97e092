package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ScratchH3Test {
  @Test
  public void readsHistory() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ShadowPackageManager pm = shadowOf(activity.getPackageManager());
    for (String n : new String[] {"a", "b"}) {
      ComponentName c = new ComponentName("com.example." + n, "com.example." + n + ".Share");
      pm.addActivityIfNotPresent(c);
      pm.addIntentFilterForActivity(c, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
    }
    FileOutputStream out = activity.openFileOutput("h2.xml", 0);
    out.write(("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><historical-records>"
        + "<historical-record activity=\"com.example.b/com.example.b.Share\" time=\"1\" weight=\"1.0\" />"
        + "<historical-record activity=\"com.example.b/com.example.b.Share\" time=\"2\" weight=\"1.0\" /></historical-records>").getBytes());
    out.close();
    ChooserModel model = ChooserModel.getInstance(activity, "h2.xml");
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    model.setIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));
    assertEquals(2, model.getActivityCount());
    assertEquals("com.example.b", model.getDefaultActivity().activityInfo.packageName);
    assertEquals(2, model.historicalRecords.size());
    ActivityChooserView view = new ActivityChooserView(activity);
    view.setActivityChooserModel(model);
    assertEquals(android.view.View.VISIBLE, view.h.getVisibility());
    view.f.performClick();
    System.out.println("popup showing " + view.isShowingPopup() + " count " + view.b.getCount());
  }
}
