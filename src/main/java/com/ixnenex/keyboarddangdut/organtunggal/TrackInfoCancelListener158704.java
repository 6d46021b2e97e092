/*
 * Resets the showingTrackInfo flag of an Audio158704 on cancel. TrackInfoOkListener158704 does the
 * same for button presses.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled.
 */
final class TrackInfoCancelListener158704 implements DialogInterface.OnCancelListener {
	TrackInfoCancelListener158704(Audio158704 a) {
		owner = a;
	}
	
    public final void onCancel(DialogInterface di) {
		// The DialogInterface argument is not used.
		owner.showingTrackInfo = false;
    }

	final Audio158704 owner;
}
