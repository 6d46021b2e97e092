/*
 * A click on any button of the dialog clears showingTrackInfo, whichever button was pressed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ClickResetListener implements
		DialogInterface.OnClickListener {
	final Audio158687 activity;

	ClickResetListener(Audio158687 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
