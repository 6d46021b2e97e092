/*
 * Click listener for the track info dialog of an Audio158704. It pairs with
 * TrackInfoCancelListener158704 to reset showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Any button clears showingTrackInfo; which button is ignored.
 */
final class TrackInfoOkListener158704 implements DialogInterface.OnClickListener {
	TrackInfoOkListener158704(Audio158704 a) {
		owner = a;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
		// The dialog argument is unused.
		owner.showingTrackInfo = false;
    }

	final Audio158704 owner;
}
