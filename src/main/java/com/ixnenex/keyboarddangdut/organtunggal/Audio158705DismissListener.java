/*
 * When the track info dialog is cancelled rather than clicked, clears showingTrackInfo, the same
 * as the click listener does for buttons.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158705DismissListener implements DialogInterface.OnCancelListener
{
    final Audio158705 audio;

    Audio158705DismissListener(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface)
    {
        this.audio.showingTrackInfo = false;
    }
}
