/*
 * Interface for objects that attach to an activity's root view and later refresh it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.view.View;

public interface ActivityViewHandler {

	public void attach(Activity activity, View root);
	public void refresh(); 
	
}
