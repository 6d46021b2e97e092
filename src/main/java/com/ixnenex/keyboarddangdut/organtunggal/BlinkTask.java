package com.ixnenex.keyboarddangdut.organtunggal;

final class BlinkTask implements Runnable {
    final Audio158788 activity;

    BlinkTask(Audio158788 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run flips the time label between visible (0) and invisible (4, space kept), so
        // repeated runs make it blink.
        if (this.activity.currentTimeView != null) {
            if (this.activity.cacheReceiverRegistered) {
                this.activity.currentTimeView.setVisibility(0);
            } else {
                this.activity.currentTimeView.setVisibility(4);
            }
            this.activity.cacheReceiverRegistered = !this.activity.cacheReceiverRegistered;
        }
    }
}
