/*
 * Static helpers the album screens call for their theme, action bar, up and About menu items, app
 * name and parent activity. The theme hooks take a theme id but leave the bar unchanged. The About
 * item relies on the caller's onCreateDialog building dialog 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Theme, action bar and options-menu helpers shared by the album screens. The app has one theme
 * (the manifest's), so the theme index is always 0 and styling the bar for it changes nothing.
 */
final class ActivityHelper {

  static int getThemeId(Context context) {
    // Every caller gets 0. Audio158680 replaces its -1 marker with this value in onCreate.
    return 0;
  }

  static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
    // Logo display and the up arrow are set independently from the two flags.
    actionBar.setDisplayUseLogoEnabled(useLogo);
    actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
  }

  static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
  }

  static void updateActionBar(ActionBar actionBar, int themeId) {
  }

  /**
   * Home (up) closes the screen and About opens dialog 0. Any other item is left to the caller.
   */
  static boolean handleMenuItem(Activity activity, MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        activity.finish();
        return true;
      case R.id.about:
        activity.showDialog(0);
        return true;
      default:
        return false;
    }
  }

  /**
   * themeId is ignored, so every theme gets the same app name.
   */
  static String getAppName(Context context, int themeId) {
    return context.getString(R.string.app_name);
  }

  /**
   * The parent activity named in the manifest meta-data, or null when there is none.
   */
  static String getUpTarget(Activity activity) {
    return NavUtils.getParentActivityName(activity);
  }
}
