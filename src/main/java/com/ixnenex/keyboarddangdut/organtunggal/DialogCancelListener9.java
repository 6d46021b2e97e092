/*
 * Clears showingTrackInfo when the dialog is cancelled, so the activity no longer treats the track
 * info dialog as open.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener9
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio158872 activity;

    DialogCancelListener9(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }
}
