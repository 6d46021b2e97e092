/*
 * Forwards data-set change notices to the chooser view: each onChanged first runs the base
 * handling, then has ActivityChooserView refresh the chooser it was built with.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.database.DataSetObserver;

final class ActivityChooserDataObserver2
extends DataSetObserver {
    final ActivityChooserView chooserView;

    ActivityChooserDataObserver2(ActivityChooserView activityChooserView) {
        this.chooserView = activityChooserView;
    }

    public final void onChanged() {
        super.onChanged();
        ActivityChooserView.refreshChooser(this.chooserView);
    }
}
