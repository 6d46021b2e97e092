/*
 * Clears the owner's showingTrackInfo flag on any dialog button click, since the which argument is
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ReleaseOnClickListener implements DialogInterface.OnClickListener {
	ReleaseOnClickListener(Audio158703 a) {
		owner = a;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
		owner.showingTrackInfo = false;
    }

	final Audio158703 owner;
}
