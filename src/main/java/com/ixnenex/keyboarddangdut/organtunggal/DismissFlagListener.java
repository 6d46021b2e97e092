/*
 * Clears Audio158901's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example with the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissFlagListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio158901 audio;

    DismissFlagListener(Audio158901 param)
    {
        audio = param;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
