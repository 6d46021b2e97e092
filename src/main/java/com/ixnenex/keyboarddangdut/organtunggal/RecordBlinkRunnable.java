/*
 * Each run flips the activity's indicator between invisible and visible, using blinkVisible as the
 * phase. Posting it repeatedly makes the indicator blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class RecordBlinkRunnable implements Runnable {

	final Audio158864 this_activity;
	
	//  ---------------------------------------------------------------
	
	RecordBlinkRunnable( Audio158864 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		// Toggle the indicator to make it blink
    	if (this_activity.indicator != null) {
    		// A false flag hides the view before the flip, so a run that starts from false hides
    		// it and the next run shows it.
    		if ( !this_activity.blinkVisible ) {
    			this_activity.indicator.setVisibility( View.INVISIBLE );
    		} else {
    			this_activity.indicator.setVisibility( View.VISIBLE );
    		}
    		this_activity.blinkVisible = !this_activity.blinkVisible;
    	}
		
	}  // end run
	
}
