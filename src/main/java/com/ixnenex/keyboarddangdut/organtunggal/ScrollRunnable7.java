/*
 * Scrolls the given ScrollView to the activity's saved trackInfoScrollY, with x fixed at 0;
 * because it is a Runnable, it can be posted to run after layout.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable7 implements Runnable {

	final Audio158862 this_activity;
	final ScrollView scroller;
	
	//  ---------------------------------------------------------------
	
	ScrollRunnable7( Audio158862 activity, ScrollView scroll ) {
		this_activity = activity; scroller = scroll;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		scroller.scrollTo( 0, this_activity.trackInfoScrollY );
		
	}  // end run
	
}
