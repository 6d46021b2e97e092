/*
 * Static hooks that a screen calls from its own lifecycle methods. Every hook except onCreate is
 * empty, so the order and number of calls have no effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle hooks of the album screens. The only one with work is onCreate, which hands the
 * content layout to the banner ad helper; the app shows no ads, so it adds nothing.
 */
final class LifecycleHelper {

  static void onCreate(Activity activity, LinearLayout contentLayout) {
    // A new DisabledFeatureStub is built on every call, and ScrollDirection.NONE is passed through
    // to it.
    new DisabledFeatureStub().addToLayout(activity, contentLayout, ScrollDirection.NONE);
  }

  static void onStart(Activity activity) {
  }

  static void onResume(Activity activity) {
  }

  static void onPause(Activity activity) {
  }

  static void onStop(Activity activity) {
  }

  static void onDestroy(Activity activity) {
  }

  static void onBackPressed(Activity activity) {
  }

  static void onRestart() {
  }
}
