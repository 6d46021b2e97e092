package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class Audio158705ErrorToast implements Runnable
{
    final Audio158705 audio;

    Audio158705ErrorToast(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void run()
    {
        this.audio.removeDialog(3);
        // Dialog 3 is closed first, then a long toast is shown.
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
