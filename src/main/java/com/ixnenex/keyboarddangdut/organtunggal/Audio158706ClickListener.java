/*
 * Dialog button listener that clears infoDialogVisible on the activity, whichever button was
 * pressed, so the info dialog no longer counts as shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158706ClickListener implements DialogInterface.OnClickListener
{
    final Audio158706 audio;

    Audio158706ClickListener(Audio158706 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.audio.infoDialogVisible = false;
    }
}
