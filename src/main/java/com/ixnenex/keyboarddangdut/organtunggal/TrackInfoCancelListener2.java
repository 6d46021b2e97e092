/*
 * Cancel listener for the track info dialog of an Audio158874 activity. Together with
 * TrackInfoOkListener2, it makes both cancelling and button presses reset showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class TrackInfoCancelListener2
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio158874 activity;

    TrackInfoCancelListener2(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Cancelling the dialog marks the track info as no longer showing.
        activity.showingTrackInfo = false;
    }
}
