/*
 * A no-op hook that lets every album screen end onCreate with the same call.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;

/**
 * Called last in each album screen's onCreate. The screens need nothing more set up there.
 */
final class ActivityHelper2 {

  static void init(Activity activity) {
  }
}
