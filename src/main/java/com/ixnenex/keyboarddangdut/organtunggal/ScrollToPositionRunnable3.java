/*
 * Scrolls the given ScrollView to the owner's trackInfoScrollY with x at 0, reading the offset
 * when run, not when built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3 implements Runnable {

	final Audio158897 owner;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable3(Audio158897 owner1, ScrollView scrollView1)
	{
		owner = owner1;
		scrollView = scrollView1;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, owner.trackInfoScrollY);
	}
}
