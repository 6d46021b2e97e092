/*
 * Cancel listener tied to one Audio158893 activity. It ignores the dialog it is given and only
 * resets showingTrackInfo, as TrackInfoOkListener158893 does for buttons.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Cancelling the track info dialog clears showingTrackInfo.
 */
final class TrackInfoCancelListener158893 implements DialogInterface.OnCancelListener
{
    final Audio158893 activity;

    TrackInfoCancelListener158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }
}
