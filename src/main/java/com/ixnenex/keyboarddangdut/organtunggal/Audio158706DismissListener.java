/*
 * When the info dialog is cancelled rather than clicked, clears infoDialogVisible, the same as the
 * click listener does for buttons.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158706DismissListener implements DialogInterface.OnCancelListener
{
    final Audio158706 audio;

    Audio158706DismissListener(Audio158706 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface)
    {
        this.audio.infoDialogVisible = false;
    }
}
