/*
 * On each global layout, keeps an open ActivityChooserView popup in step with the view. The popup
 * is dismissed when the view is hidden; otherwise it is shown again and the provider is notified.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ActivityChooserView view;

	ChooserLayoutListener(ActivityChooserView view) {

		this.view = view;
	}

	public void onGlobalLayout() {
		if (view.isShowingPopup()) {
			if (!view.isShown()) {
				view.getListPopupWindow().dismiss();
			} else {
				view.getListPopupWindow().show();
				if (view.provider != null) {
					view.provider.subUiVisibilityChanged(true);
				}
			}
		}
	}

}
