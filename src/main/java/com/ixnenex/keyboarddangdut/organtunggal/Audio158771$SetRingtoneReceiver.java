/*
 * Receives the ringtone service's result broadcasts for an Audio158771 screen; onReceive compares
 * the action with the set and error actions and changes no state either way.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158771$SetRingtoneReceiver extends BroadcastReceiver 
{
        /**
         * Screen that registers this receiver in onStart and unregisters it in onStop.
         */
        final Audio158771 activity;
        
        public Audio158771$SetRingtoneReceiver(final Audio158771 audio158771)
        {
            super();
            this.activity = audio158771;
        }
        
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
                String action = intent.getAction();
                if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
                        "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
                }
        }
}
