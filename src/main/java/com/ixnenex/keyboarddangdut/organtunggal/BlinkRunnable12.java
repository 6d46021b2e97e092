/*
 * Toggles the owner's current-time view between visible and invisible on each run, using the
 * owner's dialogBlocked flag as the blink phase and flipping it afterwards.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable12 implements Runnable {
	BlinkRunnable12(Audio158703 a) {
		owner = a;
	}
	
    public final void run() {
    	if (owner.currentTimeView != null) {    		
    		if (owner.dialogBlocked) {
    			owner.currentTimeView.setVisibility(View.VISIBLE);
    		} else {
    			owner.currentTimeView.setVisibility(View.INVISIBLE);
    		}
    		
    		owner.dialogBlocked = !owner.dialogBlocked; 
    	}
    }
    
	final Audio158703 owner;
}
