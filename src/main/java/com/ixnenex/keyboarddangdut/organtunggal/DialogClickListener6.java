/*
 * Clears the player's showingTrackInfo flag on any button click in its dialog, whichever button it
 * is, matching the cancel path.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener6
  implements DialogInterface.OnClickListener
{
  final Audio158787 playerActivity;

  DialogClickListener6(Audio158787 playerActivity)
  {
    this.playerActivity = playerActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.playerActivity.showingTrackInfo = false;
  }
}
