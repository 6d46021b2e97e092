/*
 * Enumerates the three scroll states NONE, DOWN and UP, with no data or behavior.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

public enum ScrollDirection { NONE, DOWN, UP }
