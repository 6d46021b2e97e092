/*
 * Runnable bound to an Audio158704. Each run alternates the timeCurrent label between visible and
 * invisible, so running it repeatedly blinks the label.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class ListRefreshCallback implements Runnable {
	ListRefreshCallback(Audio158704 a) {
		owner = a;
	}
	
    /**
     * Each run flips the time label's visibility; pendingUpdate holds the current phase.
     */
    public final void run() {
    	// With no label, the method returns without flipping pendingUpdate. Otherwise true shows
    	// the label and false hides it, then the flag flips for the next run.
    	if (owner.timeCurrent != null) {    		
    		if (owner.pendingUpdate) {
    			owner.timeCurrent.setVisibility(View.VISIBLE);
    		} else {
    			owner.timeCurrent.setVisibility(View.INVISIBLE);
    		}
    		
    		owner.pendingUpdate = !owner.pendingUpdate; 
    	}
    }
    
	final Audio158704 owner;
}
