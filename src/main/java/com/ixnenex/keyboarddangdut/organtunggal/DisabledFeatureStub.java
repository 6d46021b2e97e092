/*
 * An AdHelperBase that does nothing: it reports itself disabled, binds no view, refuses to add
 * anything to a layout and returns 0 as its layout resource.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledFeatureStub extends AdHelperBase
{

    public DisabledFeatureStub()
    {
    }

    @Override
    protected final boolean isEnabled()
    {
        return false;
    }

    @Override
    protected final boolean bindView(Activity activity, View view)
    {
        return false;
    }

    @Override
    public final boolean addToLayout(Activity activity, ViewGroup viewgroup, ScrollDirection scrolldirection)
    {
        return false;
    }

    @Override
    protected final int getLayoutResource()
    {
        return 0;
    }
}
