/*
 * Any button click on the dialog clears the owner's showingTrackInfo flag; which button was
 * pressed is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ResetFlagOnClick implements DialogInterface.OnClickListener {

	final Audio158897 owner;

	ResetFlagOnClick(Audio158897 owner1)
	{
		owner = owner1;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showingTrackInfo = false;
	}
}
