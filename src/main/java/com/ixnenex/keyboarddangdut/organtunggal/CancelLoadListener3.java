/*
 * On cancel, if a track-info task is running, interrupts it, clears the owner's task and item
 * references, and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelLoadListener3 implements DialogInterface.OnCancelListener {
	CancelLoadListener3(Audio158703 a) {
		owner = a;
	}
	
    public final void onCancel(DialogInterface di) {
		if (owner.trackInfoTask != null) {
			owner.trackInfoTask.cancel(true);
			Audio158703.clearTrackInfoTask(owner);
			Audio158703.clearTrackInfoItem(owner);
			owner.removeDialog(3);
		}
    }

	final Audio158703 owner;
}
