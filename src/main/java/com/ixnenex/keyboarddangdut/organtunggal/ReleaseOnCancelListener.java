/*
 * Clears the owner's showingTrackInfo flag when the dialog is cancelled, for example by the back
 * key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ReleaseOnCancelListener implements DialogInterface.OnCancelListener {
	ReleaseOnCancelListener(Audio158703 a) {
		owner = a;
	}
	
    public final void onCancel(DialogInterface di) {
		owner.showingTrackInfo = false;
    }

	final Audio158703 owner;
}
