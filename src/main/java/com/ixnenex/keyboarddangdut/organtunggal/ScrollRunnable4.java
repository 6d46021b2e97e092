/*
 * Deferred restore of the track-info scroll position for Audio158704; the owner's trackInfoScrollY
 * is read each time run executes, not when the runnable is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable4 implements Runnable {
	ScrollRunnable4(Audio158704 a, ScrollView sv) {
		owner = a;
		scrollView = sv;
	}
	
    public final void run() {
    	// Restores only the vertical offset; horizontal scroll always goes to 0.
    	scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
    
	final Audio158704 owner;
	final ScrollView scrollView;
}
