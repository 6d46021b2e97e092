/*
 * Clears the activity's trackInfoShown flag whenever the dialog is cancelled rather than closed by
 * a button.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissCancelListener3 implements DialogInterface.OnCancelListener {
   final Audio158778 activity;

   DismissCancelListener3(Audio158778 audio)
   {
      activity = audio;
   }

   @Override
public final void onCancel(DialogInterface dialog)
   {
     activity.trackInfoShown = false;
   }
}
