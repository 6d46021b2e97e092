/*
 * Failure handler for an Audio158704 screen, holding the screen it reports on.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Reports a failed track-info lookup; run it on the UI thread.
 */
final class NoTrackPoster implements Runnable {
	NoTrackPoster(Audio158704 a) {
		owner = a;
	}
	
    public final void run() {
		// Removed first, so no open dialog is left behind the toast.
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    
	final Audio158704 owner;
}
