/*
 * On a dialog cancel, clears showingTrackInfo so the activity no longer treats the track-info
 * dialog as shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissCancelListener2
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio158698 activity;

    DismissCancelListener2(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }
}
