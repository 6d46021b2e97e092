/*
 * On dialog cancel, cancels any running track-info fetch, clears its task and item fields and
 * removes dialog 3; with no task, nothing happens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
	CancelTaskListener2(Audio158902 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.trackInfoFetchTask != null) {
			audio.trackInfoFetchTask.cancel(true);
			audio.trackInfoFetchTask = null;
			audio.gettingTrackInfoItem = null;
			audio.removeDialog(3);
		}
	}
	
	final Audio158902 audio;
}
