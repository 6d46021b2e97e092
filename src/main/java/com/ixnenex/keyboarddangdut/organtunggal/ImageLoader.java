/*
 * Sets an ImageView's drawable directly from a resource id, loading it synchronously on the
 * caller's thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.res.Resources;
import android.widget.ImageView;

final class ImageLoader {

  static void loadImage(ImageView imageView, Resources resources, int drawableId) {
    imageView.setImageDrawable(resources.getDrawable(drawableId));
  }
}
