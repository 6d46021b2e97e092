/*
 * A click on any button of its dialog clears Audio158894.showingTrackInfo. The which argument is
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    final Audio158894 audio;

    DialogClickListener(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
