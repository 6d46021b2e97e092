/*
 * Cancelling the dialog clears the owner's showingTrackInfo flag, the same reset ResetFlagOnClick
 * does on a click.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ResetFlagOnCancel implements DialogInterface.OnCancelListener {

	final Audio158897 owner;

	ResetFlagOnCancel(Audio158897 owner1)
	{
		owner = owner1;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.showingTrackInfo = false;
	}
}
