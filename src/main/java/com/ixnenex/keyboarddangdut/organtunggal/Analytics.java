/*
 * Feature switch that callers can check before any analytics work. It always reports off.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * The app collects no analytics.
 */
final class Analytics {

  static boolean isEnabled() {
    return false;
  }
}
