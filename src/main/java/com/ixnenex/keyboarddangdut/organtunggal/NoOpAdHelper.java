/*
 * Ad helper that never shows an ad: it reports itself disabled, gives layout resource 0 (never a
 * valid Android resource id), and returns false from both bindView and addToLayout.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad helper that shows nothing: every check reports {@code false}.
 */
public final class NoOpAdHelper extends AdHelperBase {
    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected boolean bindView(Activity activity, View view) {
        return false;
    }

    @Override
    public boolean addToLayout(Activity activity, ViewGroup group, ScrollDirection direction) {
        return false;
    }
}
