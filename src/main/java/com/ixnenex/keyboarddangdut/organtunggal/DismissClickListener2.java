/*
 * Clears the activity's trackInfoShown flag when any dialog button is clicked, whatever its which
 * value.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
   final Audio158778 activity;

   DismissClickListener2(Audio158778 audio)
   {
      activity = audio;
   }

   @Override
public final void onClick(DialogInterface dialog, int which)
   {
      activity.trackInfoShown = false;
   }
}
