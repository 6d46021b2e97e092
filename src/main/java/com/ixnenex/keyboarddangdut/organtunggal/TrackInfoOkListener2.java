/*
 * Button listener for the track info dialog of an Audio158874 activity. Together with
 * TrackInfoCancelListener2, it leaves showingTrackInfo false once the dialog is closed by a button
 * or by cancelling.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class TrackInfoOkListener2
    implements android.content.DialogInterface.OnClickListener
{
    final Audio158874 activity;

    TrackInfoOkListener2(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Any button, whatever the value of which, marks the track info as no longer showing.
        activity.showingTrackInfo = false;
    }
}
