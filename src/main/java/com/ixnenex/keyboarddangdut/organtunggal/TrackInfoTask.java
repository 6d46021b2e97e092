/*
 * Gives holders a single cancel call without tying them to the concrete task class.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * A running track-info task as the activities hold it: all they do with it is cancel it.
 * AsyncTask.cancel(boolean) implements this.
 */
public interface TrackInfoTask {
  boolean cancel(boolean mayInterruptIfRunning);
}
