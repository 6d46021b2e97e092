/*
 * Decides once per instance whether to use home as up, then caches the answer. The answer is true
 * when s is anything but "none", or when ActivityHelper.getUpTarget returns a target. Later calls
 * return the cached value and ignore their arguments.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;

public final class HomeUpPolicy
{

    public HomeUpPolicy()
    {
    }

    public final boolean shouldUseHomeAsUp(Activity activity, String s)
    {
        if (!homeUpChecked)
        {
            String s1 = "shouldUseHomeAsUp called from " + activity;
            boolean flag;
            // getUpTarget is consulted only when s equals "none". A null s is not "none", so it
            // gives true.
            if (!"none".equals(s) || ActivityHelper.getUpTarget(activity) != null)
                flag = true;
            else
                flag = false;
            homeUpEnabled = flag;
            homeUpChecked = true;
        }
        return homeUpEnabled;
    }

    private boolean homeUpEnabled;
    private boolean homeUpChecked;
}
