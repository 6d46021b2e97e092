/*
 * Clears showingTrackInfo on a dialog button click; the which argument is ignored, so every button
 * has the same effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissClickListener4 implements DialogInterface.OnClickListener {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	DismissClickListener4( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		this_activity.showingTrackInfo = false;
	}
	
}
