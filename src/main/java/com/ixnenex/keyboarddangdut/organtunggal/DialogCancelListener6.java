/*
 * Clears the owner's showingTrackInfo flag when the dialog is cancelled, so it no longer counts as
 * shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener6 implements DialogInterface.OnCancelListener {
	DialogCancelListener6(Audio158700 a) {
		owner = a;
	}
	
    public final void onCancel(DialogInterface di) {
		owner.showingTrackInfo = false;
    }

	final Audio158700 owner;
}
