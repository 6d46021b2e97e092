/*
 * Delivers the loader's cached drawable for a request's key to that request's callback, looking it
 * up when run rather than when created.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.graphics.drawable.Drawable;

final class CachedDrawableDelivery implements Runnable {
	final DrawableLoader owner;
	final DrawableRequest holder;

	CachedDrawableDelivery(DrawableLoader ownerArg, DrawableRequest holderArg) {
		owner = ownerArg;
		holder = holderArg;
	}

	@Override
	public final void run() {
		if (holder.callback != null) {
			Drawable drawable = owner.cache.drawables.get(holder.key);
			// A key missing from the cache or a null callback results in no call.
			if (drawable != null) {
				holder.callback.onDrawableReady(drawable);
			}

		}
	}
}
