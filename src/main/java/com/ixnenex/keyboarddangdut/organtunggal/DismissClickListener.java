/*
 * Any button click on the dialog, whatever its index, clears showingTrackInfo on the activity.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Audio158698 activity;

    DismissClickListener(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }
}
