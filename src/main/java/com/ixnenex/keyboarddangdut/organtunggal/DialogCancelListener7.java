/*
 * When its dialog is cancelled, clears the player's showingTrackInfo flag, marking the track info
 * dialog as no longer shown.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener7
  implements DialogInterface.OnCancelListener
{
  final Audio158787 playerActivity;

  DialogCancelListener7(Audio158787 playerActivity)
  {
    this.playerActivity = playerActivity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    this.playerActivity.showingTrackInfo = false;
  }
}
