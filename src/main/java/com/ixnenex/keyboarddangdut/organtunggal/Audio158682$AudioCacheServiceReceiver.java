/*
 * A broadcast receiver that keeps an activity reference but ignores every intent it receives.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158682$AudioCacheServiceReceiver extends BroadcastReceiver {
	
    Audio158682 activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
