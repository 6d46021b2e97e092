package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Marks the AsyncTask subclasses that load track info, so that they can be held as a TrackInfoTask.
 */
public interface TaskCallback extends TrackInfoTask {
}
