/*
 * Clears the owner's showingTrackInfo flag whenever a dialog button is pressed, whichever button
 * it is.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogOkListener3 implements DialogInterface.OnClickListener {
	DialogOkListener3(Audio158700 a) {
		owner = a;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
		owner.showingTrackInfo = false;
    }

	final Audio158700 owner;
}
