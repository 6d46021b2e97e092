/*
 * Restores the given ScrollView to the owner's trackInfoScrollY with x fixed at 0, reading the
 * offset at run time rather than when it is constructed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable10 implements Runnable {
	ScrollToPositionRunnable10(Audio158700 a, ScrollView sv) {
		owner = a;
		scrollView = sv;
	}
	
    public final void run() {
    	scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
    
	final Audio158700 owner;
	final ScrollView scrollView;
}
