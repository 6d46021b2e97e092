package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears the track info display flag when the dialog is dismissed.
 * Type: OnCancelListener
 */
final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;

    ClearFlagOnCancelListener(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Only the flag is cleared; the stored track info fields stay as they are.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
