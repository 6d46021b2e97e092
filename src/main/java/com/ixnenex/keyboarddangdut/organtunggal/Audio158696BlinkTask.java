/*
 * Toggles the current-time view between visible and invisible on each run, using debugFlag as the
 * phase; nothing happens while the view is null. It does not repost itself.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class Audio158696BlinkTask implements Runnable {

    final Audio158696 activity;

    Audio158696BlinkTask(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            // When debugFlag is true the view is shown, then the flag flips; starting from false,
            // three runs give invisible, visible, invisible.
            if (activity.debugFlag)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            activity.debugFlag = !activity.debugFlag;
        }
    }
}
