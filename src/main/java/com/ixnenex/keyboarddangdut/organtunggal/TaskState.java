/*
 * Plain enum with no fields; its ordinal order follows the declaration, with PENDING first.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/** The state of a cancellable file or expansion task. */
public enum TaskState {
  PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}
