/*
 * List adapter for an ActivityChooserView that shows activities from a ChooserModel, capped at
 * maxActivityCount rows. It can hide the model's default activity and can append a footer row.
 * Rows of type 0 map adapter positions to model activities, shifted by one when the default is
 * hidden; the footer, type 1, is the last position. Setters call notifyDataSetChanged only when a
 * value changes. A model must be set before getCount, getItem or getView runs, since they read it
 * without a null check.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ChooserAdapter extends BaseAdapter {

    final ActivityChooserView chooserView;
    /**
     * When true and showDefaultActivity is set, row 0 is drawn activated, provided
     * ActivityChooserView.IS_HONEYCOMB holds.
     */
    private boolean highlightDefault;
    /**
     * Upper bound on activity rows, 4 by default; the footer row comes on top of it.
     */
    private int maxActivityCount;
    private ChooserModel model;
    private boolean showDefaultActivity;
    private boolean showFooter;

    ChooserAdapter(ActivityChooserView activityChooserView) {
        this.chooserView = activityChooserView;
        this.maxActivityCount = 4;
        this.showDefaultActivity = true;
    }

    // Measures every item with the count limit lifted and returns the widest one.
    public final int measureContentWidth() {
        int oldMaxActivityCount = this.maxActivityCount;
        // Lifting the cap lets every activity row be measured, and the old cap is restored before
        // returning. Example: 7 activities with a cap of 4 measure all 7 rows, plus the footer if
        // shown.
        this.maxActivityCount = Integer.MAX_VALUE;
        int position = 0;
        View view = null;
        // With MeasureSpec.UNSPECIFIED each row reports its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = getCount();
        int contentWidth = 0;
        while (position < count) {
            // The previous view is passed back as convertView, so rows can be reused while they
            // are measured one after another.
            view = getView(position, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, view.getMeasuredWidth());
            position++;
        }
        this.maxActivityCount = oldMaxActivityCount;
        return contentWidth;
    }

    public final void setMaxActivityCount(int maxCount) {
        if (this.maxActivityCount != maxCount) {
            this.maxActivityCount = maxCount;
            notifyDataSetChanged();
        }
    }

    public final void setDataModel(ChooserModel chooserModel) {
        // The observer is unregistered from the model held by the chooser view's adapter, and only
        // while the view is shown, matching the register call below. An IllegalStateException from
        // unregistering is swallowed.
        ChooserModel dataModel = this.chooserView.adapter.model;
        if (dataModel != null && this.chooserView.isShown()) {
            try {
                dataModel.unregisterObserver(this.chooserView.modelDataSetObserver);
            } catch (IllegalStateException e) {
            }
        }
        this.model = chooserModel;
        if (chooserModel != null && this.chooserView.isShown()) {
            chooserModel.registerObserver(this.chooserView.modelDataSetObserver);
        }
        notifyDataSetChanged();
    }

    public final void setShowFooter(boolean show) {
        if (this.showFooter != show) {
            this.showFooter = show;
            notifyDataSetChanged();
        }
    }

    public final void setShowDefaultAndHighlight(boolean showDefault, boolean highlight) {
        if (this.showDefaultActivity != showDefault || this.highlightDefault != highlight) {
            this.showDefaultActivity = showDefault;
            this.highlightDefault = highlight;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return this.model.getDefaultActivity();
    }

    public final int getActivityCount() {
        return this.model.getActivityCount();
    }

    public final int getMaxActivityCount() {
        return this.maxActivityCount;
    }

    public final ChooserModel getDataModel() {
        return this.model;
    }

    public final boolean isShowDefaultActivity() {
        return this.showDefaultActivity;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        int maxCount;
        int count = this.model.getActivityCount();
        // Worked example: 6 activities, default present and hidden, cap 4, footer on. 6-1 gives 5,
        // capped to 4, plus the footer gives 5.
        if (!this.showDefaultActivity && this.model.getDefaultActivity() != null) {
            count--;
        }
        if (count > this.maxActivityCount) {
            maxCount = this.maxActivityCount;
        } else {
            maxCount = count;
        }
        if (this.showFooter) {
            return maxCount + 1;
        }
        return maxCount;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        switch (getItemViewType(i)) {
            case 0:
                // Hiding the default shifts positions, so adapter row i reads model activity i+1.
                if (!this.showDefaultActivity && this.model.getDefaultActivity() != null) {
                    i++;
                }
                return this.model.getActivity(i);
            case 1:
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int i) {
        // Only the last position is the footer, and only when showFooter is set; every other
        // position is an activity row.
        return (!this.showFooter || i != getCount() + (-1)) ? 0 : 1;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case 0:
                // A recycled view is reused only if it carries the list item id; a footer view,
                // whose id is 1, is inflated anew.
                if (view == null || view.getId() != R.id.abs__list_item) {
                    view = LayoutInflater.from(this.chooserView.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewGroup, false);
                }
                PackageManager packageManager = this.chooserView.context.getPackageManager();
                ImageView imageView = (ImageView) view.findViewById(R.id.abs__icon);
                ResolveInfo resolveInfo = (ResolveInfo) getItem(i);
                imageView.setImageDrawable(resolveInfo.loadIcon(packageManager));
                ((TextView) view.findViewById(R.id.abs__title)).setText(resolveInfo.loadLabel(packageManager));
                // View.setActivated exists from API 11, so the highlight is applied only when
                // IS_HONEYCOMB is true.
                if (ActivityChooserView.IS_HONEYCOMB) {
                    if (this.showDefaultActivity && i == 0 && this.highlightDefault) {
                        view.setActivated(true);
                    } else {
                        view.setActivated(false);
                    }
                }
                return view;
            case 1:
                // Footer views are tagged with id 1, so later calls reuse them without inflating
                // again or resetting the see-all text.
                if (view == null || view.getId() != 1) {
                    view = LayoutInflater.from(this.chooserView.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewGroup, false);
                    view.setId(1);
                    ((TextView) view.findViewById(R.id.abs__title)).setText(this.chooserView.context.getString(R.string.activity_chooser_view_see_all));
                }
                return view;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getViewTypeCount() {
        return 3;
    }
}
