/*
 * Builds the share action view from an inflated layout and a ChooserAdapter, and keeps it in step
 * with a ChooserModel. Model changes reach the view through observers that are registered while it
 * is attached, and refreshChooser redraws the default button from the adapter. showPopupUnchecked
 * sets the adapter's row limits and shows a ListPopupWindow built on first use. dismissPopup
 * closes that popup and removes the layout listener that showing it added. Clicks on both buttons,
 * the long click, popup row clicks and popup dismissal all go to one ChooserViewListener.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share action view: a button that starts the default (most used) target at once, and a
 * button that opens a popup list of the targets. A long click on the default button opens the
 * list to pick another default.
 */
class ActivityChooserView extends LinearLayout {

  /** Rows can be marked activated (API 11). */
  static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

  /**
   * When non-null, it is told through subUiVisibilityChanged(true) each time showPopupUnchecked
   * actually opens the popup.
   */
  ActionProvider provider;
  /** The popup list's adapter. */
  final ChooserAdapter adapter;
  /** The button that opens the popup list. */
  final FrameLayout expandActivityOverflowButton;
  /** The default target's button. */
  final FrameLayout defaultActivityButton;
  /** Registered on the model while the view is attached. */
  final DataSetObserver modelDataSetObserver = new ActivityChooserDataObserver(this);
  PopupWindow.OnDismissListener onDismissListener;
  /** Set while the popup is open to pick a new default target. */
  boolean isSelectingDefaultActivity;
  /** How many targets the popup lists before its "see all" row. */
  int initialActivityCount = 4;
  /**
   * Kept for the package manager and string lookups in refreshChooser and for building the popup
   * in getListPopupWindow.
   */
  final Context context;

  /**
   * One listener object serves both buttons' clicks, the long click, popup row clicks and popup
   * dismissal.
   */
  private final ChooserViewListener callbacks = new ChooserViewListener(this);
  /**
   * Added to the view tree each time showPopupUnchecked runs, and removed in dismissPopup while
   * the tree observer is still alive.
   */
  private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChooserLayoutListener(this);
  /**
   * Upper bound in pixels on the popup's content width, read once from the preference dialog width
   * dimension.
   */
  private final int popupMaxWidth;
  /**
   * Null until getListPopupWindow first builds it; isShowingPopup treats null as not showing.
   */
  private ListPopupWindow popup;

  ActivityChooserView(Context context) {
    super(context);
    this.context = context;
    // attachToRoot is true, so the layout's children are placed inside this LinearLayout and the
    // findViewById calls below find the two buttons.
    LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
    expandActivityOverflowButton = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
    expandActivityOverflowButton.setOnClickListener(callbacks);
    defaultActivityButton = (FrameLayout) findViewById(R.id.abs__default_activity_button);
    defaultActivityButton.setOnClickListener(callbacks);
    defaultActivityButton.setOnLongClickListener(callbacks);
    adapter = new ChooserAdapter(this);
    // This observer watches the adapter itself. It is separate from modelDataSetObserver, which
    // watches the model.
    adapter.registerDataSetObserver(new ActivityChooserDataObserver2(this));
    popupMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth);
  }

  /**
   * Only hands the model to the adapter. The model observer is registered in onAttachedToWindow,
   * so a model set while attached is observed from the next attach.
   */
  void setActivityChooserModel(ChooserModel model) {
    adapter.setDataModel(model);
  }

  /**
   * Shows the default button with the first target's icon when there is a target, and enables the
   * popup button when the list has rows.
   */
  static void refreshChooser(ActivityChooserView view) {
    // getCount counts list rows, while getActivityCount below counts targets. The popup button is
    // enabled whenever the list has at least one row.
    view.expandActivityOverflowButton.setEnabled(view.adapter.getCount() > 0);
    if (view.adapter.getActivityCount() > 0) {
      ResolveInfo activity = view.adapter.getDefaultActivity();
      // The default target's icon and label are both loaded through the package manager.
      PackageManager packageManager = view.context.getPackageManager();
      ((ImageView) view.defaultActivityButton.findViewById(R.id.abs__image)).setImageDrawable(activity.loadIcon(packageManager));
      // The label fills the share_with_application string, so the button's content description
      // names the target.
      view.defaultActivityButton.setContentDescription(view.context.getString(R.string.abs__shareactionprovider_share_with_application,
          activity.loadLabel(packageManager)));
      view.defaultActivityButton.setVisibility(VISIBLE);
    } else {
      // With no targets the button leaves the layout. showPopupUnchecked then sees it as hidden
      // and gives the popup no offset for it.
      view.defaultActivityButton.setVisibility(GONE);
    }
  }

  /**
   * Opens the popup listing at most maxActivityCount rows (Integer.MAX_VALUE: all), the last of
   * them a "see all" row when there are more targets. The default target is listed only while
   * picking a new default or when its button is hidden.
   */
  static void showPopupUnchecked(ActivityChooserView view, int maxActivityCount) {
    // Added before the popup is shown; dismissPopup removes it again.
    view.getViewTreeObserver().addOnGlobalLayoutListener(view.layoutListener);
    boolean defaultShown = view.defaultActivityButton.getVisibility() == VISIBLE;
    // A visible default target sits on its own button, so it counts against the size check below
    // without taking a popup row.
    int offset = defaultShown ? 1 : 0;
    // The MAX_VALUE test comes first so the sum below is never formed for it; MAX_VALUE + 1 would
    // overflow to a negative number. Example: limit 4, default shown, 6 targets: 6 > 5, so the
    // footer shows with 3 target rows; with 5 targets there is no footer and up to 4 rows.
    if (maxActivityCount != Integer.MAX_VALUE && view.adapter.getActivityCount() > maxActivityCount + offset) {
      view.adapter.setShowFooter(true);
      // One row goes to the footer, so the popup still shows maxActivityCount rows in all.
      view.adapter.setMaxActivityCount(maxActivityCount - 1);
    } else {
      view.adapter.setShowFooter(false);
      view.adapter.setMaxActivityCount(maxActivityCount);
    }
    ListPopupWindow popupWindow = view.getListPopupWindow();
    // An open popup keeps its rows and width; only the adapter limits set above change.
    if (!popupWindow.isShowing()) {
      // The default target is listed while a new default is being picked or when it has no button
      // of its own. It is highlighted only when its button is also visible.
      if (view.isSelectingDefaultActivity || !defaultShown) view.adapter.setShowDefaultAndHighlight(true, defaultShown);
      else view.adapter.setShowDefaultAndHighlight(false, false);
      // The popup is as wide as its widest row but never wider than popupMaxWidth.
      popupWindow.setContentWidth(Math.min(view.adapter.measureContentWidth(), view.popupMaxWidth));
      popupWindow.show();
      if (view.provider != null) view.provider.subUiVisibilityChanged(true);
    }
  }

  /**
   * Dismisses the popup.
   */
  boolean dismissPopup() {
    if (isShowingPopup()) {
      getListPopupWindow().dismiss();
      ViewTreeObserver observer = getViewTreeObserver();
      // Methods of a ViewTreeObserver that is no longer alive throw, so the listener is removed
      // only while the observer is alive.
      if (observer.isAlive()) observer.removeGlobalOnLayoutListener(layoutListener);
    }
    // Returns true in every case, even when no popup was showing.
    return true;
  }

  boolean isShowingPopup() {
    // Unlike getListPopupWindow, this never creates the popup.
    return popup != null && popup.isShowing();
  }

  ListPopupWindow getListPopupWindow() {
    if (popup == null) {
      popup = new ListPopupWindow(context);
      popup.setAdapter(adapter);
      // The popup is placed relative to this view.
      popup.setAnchorView(this);
      // Modal, so the popup takes all touch and key input while it shows.
      popup.setModal(true);
      popup.setOnItemClickListener(callbacks);
      popup.setOnDismissListener(callbacks);
    }
    return popup;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ChooserModel model = adapter.getDataModel();
    // Without a model there is nothing to observe, and nothing is registered.
    if (model != null) model.registerObserver(modelDataSetObserver);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ChooserModel model = adapter.getDataModel();
    if (model != null) model.unregisterObserver(modelDataSetObserver);
    // Also closes an open popup and removes its layout listener, so neither outlives the detached
    // view.
    dismissPopup();
  }
}
