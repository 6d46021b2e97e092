package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Each run sets the time view visible or invisible from blinkVisible, then inverts the flag, so
 * successive runs alternate.
 */
final class AltBlinkRunnable
    implements Runnable {

    AltBlinkRunnable(Audio158687 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.currentTimeView != null)
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE. The view keeps its space while it is
            // hidden.
            if (activity.blinkVisible)
                activity.currentTimeView.setVisibility(0);
            else
                activity.currentTimeView.setVisibility(4);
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
