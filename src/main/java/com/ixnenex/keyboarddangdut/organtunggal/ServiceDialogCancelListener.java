/*
 * Cancelling its dialog clears Audio158895.showingTrackInfo, which the track-info callbacks set
 * before showing dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ServiceDialogCancelListener implements DialogInterface.OnCancelListener {

    final Audio158895 audio;

    ServiceDialogCancelListener(Audio158895 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
