/*
 * Button listener bound to one Audio158893 activity. It changes only showingTrackInfo, and
 * TrackInfoCancelListener158893 does the same on cancel.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Any button clears showingTrackInfo.
 */
final class TrackInfoOkListener158893 implements DialogInterface.OnClickListener
{
    final Audio158893 activity;

    TrackInfoOkListener158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }
}
