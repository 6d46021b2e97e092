/*
 * Each run toggles the activity's currentTimeView between invisible and visible, so posting it
 * repeatedly makes the view blink. The shared hasStarted flag holds the blink phase between runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable16 implements Runnable {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	BlinkRunnable16( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		// Toggle the indicator to make it blink
    	if (this_activity.currentTimeView != null) {
    		// A false flag hides the view and a true flag shows it; the flag is then flipped, so
    		// runs alternate hidden and visible.
    		if ( !this_activity.hasStarted ) {
    			this_activity.currentTimeView.setVisibility( View.INVISIBLE );
    		} else {
    			this_activity.currentTimeView.setVisibility( View.VISIBLE );
    		}
    		this_activity.hasStarted = !this_activity.hasStarted;
    	}
		
	}  // end run
	
}
