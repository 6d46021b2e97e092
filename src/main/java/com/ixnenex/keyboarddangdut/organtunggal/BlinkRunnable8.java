package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Each run shows or hides the time view according to blinkVisible, then flips the flag for the
 * next run.
 */
final class BlinkRunnable8
    implements Runnable {

    BlinkRunnable8(Audio158686 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.currentTimeView != null)
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the view's layout space while
            // it is hidden.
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

    final Audio158686 activity;
}
