/*
 * Each run sets the Audio158687 current-time view visible or invisible from blinkVisible and then
 * flips blinkVisible, so successive runs alternate the view between shown and hidden.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class AltBlinkRunnable
    implements Runnable {

    AltBlinkRunnable(Audio158687 activity) {
        this.activity = activity;
    }

    public final void run() {
        // With no current-time view, nothing changes, and blinkVisible keeps its value.
        if (activity.currentTimeView != null)
        {
            // The view keeps its space while it is
            // hidden.
            if (activity.blinkVisible)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            boolean flag;
            if (!activity.blinkVisible)
                flag = true;
            else
                flag = false;
            activity.blinkVisible = flag;
        }
    }

    final Audio158687 activity;
}
