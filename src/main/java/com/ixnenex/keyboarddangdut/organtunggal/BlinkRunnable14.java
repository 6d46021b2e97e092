package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable14 implements Runnable {
    final Audio158781 activity;

    BlinkRunnable14(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.timeCurrentView != null) {
            // The flag flips on every run, so repeated
            // runs make the time label blink.
            if (this.activity.trackLoading) {
                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.activity.trackLoading = !this.activity.trackLoading;
        }
    }
}
