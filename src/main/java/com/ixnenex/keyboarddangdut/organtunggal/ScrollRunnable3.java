/*
 * Scrolls the given ScrollView to the owner's trackInfoScrollY, keeping x at 0; the value is read
 * when the runnable runs, not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable {
	ScrollRunnable3(Audio158703 a, ScrollView sv) {
		owner = a;
		scrollView = sv;
	}
	
    public final void run() {
    	scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
    
	final Audio158703 owner;
	final ScrollView scrollView;
}
