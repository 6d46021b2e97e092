/*
 * Clears Audio158901's showingTrackInfo flag when any button of the dialog it is attached to is
 * clicked. The button index is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ClearFlagClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final Audio158901 audio;

    ClearFlagClickListener(Audio158901 param)
    {
        audio = param;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
