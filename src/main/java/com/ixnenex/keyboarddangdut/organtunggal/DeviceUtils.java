/*
 * Decides whether the screen counts as small, meaning a display height of 500 pixels or less.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceUtils {

    /**
     * An Activity supplies its default display's metrics and any other Context supplies its
     * resources' display metrics; a null context returns false. For example, a height of 480
     * returns true and 800 returns false.
     */
    public static boolean isSmallScreen(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        if (context != null) {
            if (context instanceof Activity) {
                WindowManager wm = ((Activity) context).getWindowManager();
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);
            } else {
                // If getResources returns null, these blank metrics are kept; their heightPixels
                // is 0, so the result is true.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Resources resources = context.getResources();
                if (resources != null) {
                    displayMetrics = resources.getDisplayMetrics();
                }
                metrics = displayMetrics;
            }
        }

        boolean isSmall = false;
        if (context != null && metrics != null) {
            // The height is in raw pixels, not dp, and follows the current orientation.
            isSmall = metrics.heightPixels <= 500;
        }
        return isSmall;
    }
}
