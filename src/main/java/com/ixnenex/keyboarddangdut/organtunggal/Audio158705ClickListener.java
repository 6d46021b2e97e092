/*
 * Dialog button listener that clears showingTrackInfo on the activity, whichever button was
 * pressed, so the track info dialog no longer counts as shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class Audio158705ClickListener implements DialogInterface.OnClickListener
{
    final Audio158705 audio;

    Audio158705ClickListener(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.audio.showingTrackInfo = false;
    }
}
