/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts, registered by the activity in
 * onStart. onReceive only compares the action and changes nothing for either result.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158867$SetRingtoneReceiver
extends BroadcastReceiver
{

    final Audio158867 activity;

    public Audio158867$SetRingtoneReceiver(Audio158867 activity01)
    {
    	super();
    	activity = activity01;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(s)) {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(s);
        }
    }
}
