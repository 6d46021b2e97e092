/*
 * Removes dialog 3, then shows a long toast with the unable_to_get_track_info string, using the
 * owner as its context.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class UnableToGetInfoToast implements Runnable {
	final Audio158897 owner;

	UnableToGetInfoToast(Audio158897 owner1)
	{
		owner = owner1;
	}

	@Override
	public void run() {
		owner.removeDialog(3);
		Toast t = Toast.makeText(owner,
				R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG);
		t.show();
	}
}
