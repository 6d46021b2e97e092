package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad helper which doesn't display ads.
 * 
 * All methods return values indicating that nothing was added or displayed.
 */
public final class NullAdHelper extends AdHelperBase {

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final int getLayoutResource() {
		return 0;
	}

	@Override
	public final boolean addToLayout(Activity activity, ViewGroup adView, ScrollDirection scrollDir) {
		// Never touches adView. Every method here returns false or 0 and keeps no state.
		boolean isAdded = false;
		return isAdded;
	}

	@Override
	protected final boolean bindView(Activity activity, View adView) {
		boolean imopup = false;
		return imopup;
	}
}
