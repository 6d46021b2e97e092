/*
 * Moves the given ScrollView to the vertical offset saved in trackInfoScrollY, read at run time; x
 * stays 0, and 0 puts the view at the top.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToBottomRunnableB implements Runnable {
    
    final Audio158860 activity;
    final ScrollView scrollView;
    
    ScrollToBottomRunnableB(Audio158860 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    @Override
    public void run() {
        scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
