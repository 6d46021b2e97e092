/*
 * Abstract contract for placing a banner into a screen's layout. Subclasses say whether ads are
 * on, which layout to inflate, how to bind it and how to add it to a group.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad helper for a screen's content layout.
 */
public abstract class AdHelperBase {

  protected abstract boolean isEnabled();

  protected abstract int getLayoutResource();

  protected abstract boolean bindView(Activity activity, View view);

  public abstract boolean addToLayout(Activity activity, ViewGroup group, ScrollDirection direction);
}
