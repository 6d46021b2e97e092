/*
 * Forwards change and invalidation events from the observed data set to the adapter of the held
 * ActivityChooserView, so that adapter's list is redrawn or invalidated whenever the data does.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.database.DataSetObserver;

final class ActivityChooserDataObserver extends DataSetObserver {
   final ActivityChooserView view;

   ActivityChooserDataObserver(ActivityChooserView view) {
      this.view = view;
   }

   @Override
   public final void onChanged() {
      super.onChanged();
      this.view.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onInvalidated() {
      super.onInvalidated();
      this.view.adapter.notifyDataSetInvalidated();
   }
}
