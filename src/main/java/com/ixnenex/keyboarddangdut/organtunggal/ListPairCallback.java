/*
 * Callback that hands two raw List values to the implementer in one call.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import java.util.List;

public interface ListPairCallback {

    public abstract void onListsLoaded(List firstList, List secondList);
}
