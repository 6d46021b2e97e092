/*
 * When a dialog is cancelled, this cancels the running track-info task with interruption allowed.
 * It then clears the task and item fields and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener9 implements DialogInterface.OnCancelListener {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	CancelTaskListener9( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onCancel( DialogInterface dialog ) {
		// With no task set, cancelling does nothing and dialog 3 is not removed.
		if ( this_activity.trackInfoTask != null ) {
    		this_activity.trackInfoTask.cancel( true );
    		
    		this_activity.trackInfoTask = null;
    		this_activity.trackInfoItem = null;
    		
			this_activity.removeDialog(3);
    	}
	}
	
}
