/*
 * Clears the activity's showingTrackInfo flag whenever the dialog is cancelled, for example by the
 * back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissCancelListener5 implements DialogInterface.OnCancelListener {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	DismissCancelListener5( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onCancel( DialogInterface dialog ) {
		this_activity.showingTrackInfo = false;
	}
	
}
