/*
 * Broadcast receiver that holds an Audio158771 screen in its activity field; onReceive only reads
 * that field and acts on no intent.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158771$AudioCacheServiceReceiver extends BroadcastReceiver 
{
        Audio158771 activity;

        @Override
        public void onReceive(final Context context, final Intent intent)
        {
        	Audio158771 host = activity;
        }
}
