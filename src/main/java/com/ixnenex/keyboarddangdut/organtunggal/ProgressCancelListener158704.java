/*
 * Cancel handler for Audio158704: it cancels owner.trackInfoTask, clears it and pendingItem, then
 * removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ProgressCancelListener158704 implements DialogInterface.OnCancelListener {
	ProgressCancelListener158704(Audio158704 a) {
		owner = a;
	}
	
    public final void onCancel(DialogInterface di) {
		// Without a pending task nothing is released, not even dialog 3.
		if (owner.trackInfoTask != null) {
			owner.trackInfoTask.cancel(true);
			// With the task cleared, a repeated cancel does nothing.
			owner.trackInfoTask = null;
			owner.pendingItem = null;
			owner.removeDialog(3);
		}
    }

	final Audio158704 owner;
}
