/*
 * Removes dialog 3 and shows a long toast saying that track info could not be loaded. It touches
 * dialogs and toasts, so it must run on the UI thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class ShowTrackErrorRunnable4 implements Runnable {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	ShowTrackErrorRunnable4( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		this_activity.removeDialog(3);
		
    	// Display Toast for the error
    	Toast toast = Toast.makeText(this_activity,
    		R.string.unable_to_get_track_info, 
    		Toast.LENGTH_LONG);
    	toast.show();
    	
	}  // end run
	
}
