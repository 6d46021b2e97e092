/*
 * Receives the RINGTONE_SET and ERROR results of SetRingtoneService for the player activity.
 * onReceive compares the action with both names and changes no state in the activity.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158898$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * Assigned once, in the constructor, from onStart.
     */
    final Audio158898 audio;

    public Audio158898$SetRingtoneReceiver(Audio158898 audio)
    {
        super();
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Listens for the RINGTONE_SET and ERROR actions registered in onStart. The action string
        // is the only part of the intent read.
        if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
    }
}
