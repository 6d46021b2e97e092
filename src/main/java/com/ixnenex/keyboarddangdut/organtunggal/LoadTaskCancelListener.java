package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// Cancelling the loading dialog stops the running metadata task and resets the track-info state.
final class LoadTaskCancelListener implements DialogInterface.OnCancelListener {
	final Audio158898 activity;
	
	LoadTaskCancelListener(final Audio158898 activity) {
	    this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
		// With no metadata task, cancelling changes nothing; views, now-playing state and dialog 3
		// are reset only after a cancel.
		if (activity.metadataTask != null) {
			activity.metadataTask.cancel(true);
			activity.metadataTask = null;
			activity.pendingTrackInfoItem = null;
			activity.removeDialog(3);
		}
	}
}
