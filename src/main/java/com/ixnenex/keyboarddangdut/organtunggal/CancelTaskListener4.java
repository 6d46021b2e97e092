/*
 * On cancel, interrupts the owner's running track-info task, nulls the task and item fields
 * directly and removes dialog 3; without a task, it does nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
	CancelTaskListener4(Audio158700 a) {
		owner = a;
	}
	
    public final void onCancel(DialogInterface di) {
		if (owner.trackInfoTask != null) {
			owner.trackInfoTask.cancel(true);
			owner.trackInfoTask = null;
			owner.trackInfoItem = null;
			owner.removeDialog(3);
		}
    }

	final Audio158700 owner;
}
