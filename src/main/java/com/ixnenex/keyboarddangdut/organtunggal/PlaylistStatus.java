/*
 * Covers the loading, expanding and saving phases, each with in-progress, success and error
 * values. Only loading and expanding have a cancelled value.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * The PlaylistManagers' status. Its name() is stored and broadcast, so the names must not change.
 */
public enum PlaylistStatus {
  UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
  EXPANDING, EXPANDED, CANCELLED_EXPANDING, ERROR_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
