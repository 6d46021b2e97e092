/*
 * The static fields are shared by every screen in the process. prepareAudio is empty and reads
 * none of them.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;

/**
 * Playback held back while an interstitial ad shows, resumed by InterstitialAdListener.onAdClosed.
 */
final class InterstitialHelperBase {

  static Context pendingContext;
  static boolean playPending;
  static AudioItem pendingItem;
  static boolean pendingPaused;

  static void prepareAudio(Context context) {
  }
}
