/*
 * When its dialog is cancelled, cancels the player's running info task with interruption, clears
 * info fields and pending info, and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener8
  implements DialogInterface.OnCancelListener
{
  final Audio158787 playerActivity;

  CancelTaskListener8(Audio158787 playerActivity)
  {
    this.playerActivity = playerActivity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    // With no infoTask nothing happens, and dialog 3 stays.
    if (this.playerActivity.infoTask != null)
    {
      this.playerActivity.infoTask.cancel(true);
      Audio158787.resetInfoFields(this.playerActivity);
      Audio158787.clearPendingInfo(this.playerActivity);
      this.playerActivity.removeDialog(3);
    }
  }
}
