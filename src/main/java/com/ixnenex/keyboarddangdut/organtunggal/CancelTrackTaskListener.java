/*
 * Cancelling the dialog stops any pending track-info task, clears the task and its pending item,
 * and removes dialog id 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTrackTaskListener implements DialogInterface.OnCancelListener {

	final Audio158897 owner;

	CancelTrackTaskListener(Audio158897 owner1)
	{
		owner = owner1;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The null check makes a second cancel a no-op.
		if (owner.trackInfoTask != null)
		{
			owner.trackInfoTask.cancel(true);
			owner.trackInfoTask = null;
			owner.pendingTrackInfoItem = null;
			owner.removeDialog(3);
		}
	}
}
