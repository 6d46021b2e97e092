/*
 * All three methods are empty and interstitialAd is never assigned here, so calls in any order
 * have no effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * The interstitial ad a screen would show. The app shows no ads, so there is never an ad to load,
 * retry or show.
 */
final class InterstitialHelper {

  Object interstitialAd;

  void refreshState() {
  }

  void retryLoad() {
  }

  void showNextAd() {
  }
}
