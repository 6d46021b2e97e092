/*
 * Clears showingTrackInfo when a dialog button is pressed; which is ignored, so every button has
 * the same effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener8
    implements android.content.DialogInterface.OnClickListener
{
    final Audio158872 activity;

    DialogClickListener8(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }
}
