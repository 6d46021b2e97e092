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
        if (this.activity.timeCurrentView != null) {
            if (this.activity.loadingInfo) {
                this.activity.timeCurrentView.setVisibility(0);
            } else {
                this.activity.timeCurrentView.setVisibility(4);
            }
            this.activity.loadingInfo = !this.activity.loadingInfo;
        }
    }
}
