/*
 * Hands a drawable that is already loaded to the request's callback when run, and skips the call
 * if the callback is null.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.graphics.drawable.Drawable;

final class DrawableDelivery implements Runnable {
	final DrawableLoader owner;
	final DrawableRequest holder;
	/**
	 * This drawable is captured at construction, unlike CachedDrawableDelivery, which reads the
	 * cache at run time.
	 */
	final Drawable drawable;

	DrawableDelivery(DrawableLoader ownerArg, DrawableRequest holderArg, Drawable drawableArg) {
		owner = ownerArg;
		holder = holderArg;
		drawable = drawableArg;
	}

	@Override
	public final void run() {
		if (holder.callback != null) {
			holder.callback.onDrawableReady(drawable);
		}
	}
}
