/*
 * Stand-in for Google Play services' com.google.android.gms.ads.AdListener, which is not served
 * here. It holds only the callbacks the app overrides; the app shows no ads, so nothing calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdClosed() {
  }
}
