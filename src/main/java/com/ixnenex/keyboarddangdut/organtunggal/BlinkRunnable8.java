/*
 * Each run sets the Audio158686 current-time view visible or invisible from blinkVisible, then
 * inverts blinkVisible, so successive runs alternate the view's visibility.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable8
    implements Runnable {

    BlinkRunnable8(Audio158686 activity) {
        this.activity = activity;
    }

    public final void run() {
        // While currentTimeView is null, the run does nothing, and blinkVisible is left as it is.
        if (activity.currentTimeView != null)
        {
            // View.INVISIBLE keeps the view's layout space while
            // it is hidden.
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

    final Audio158686 activity;
}
