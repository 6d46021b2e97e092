/*
 * Runnable that scrolls the given ScrollView to the activity's trackInfoScrollY, with horizontal
 * offset 0; the value is read when it runs, not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class Audio158705ScrollTask implements Runnable
{
    final ScrollView view;
    final Audio158705 audio;

    Audio158705ScrollTask(Audio158705 paramAudio, ScrollView paramScrollView)
    {
        this.audio = paramAudio;
        this.view = paramScrollView;
    }

    @Override
    public final void run()
    {
        this.view.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
