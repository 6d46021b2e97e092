package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Simple readiness check interface.
 */
public interface StateCheck {
    /**
     * Reports whether the implementing object is ready.
     */
    boolean isReady();
}
