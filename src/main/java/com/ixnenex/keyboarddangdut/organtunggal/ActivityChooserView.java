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
  static final boolean t = Build.VERSION.SDK_INT >= 11;

  ActionProvider provider;
  /** The popup list's adapter. */
  final ChooserAdapter b;
  /** The button that opens the popup list. */
  final FrameLayout f;
  /** The default target's button. */
  final FrameLayout h;
  /** Registered on the model while the view is attached. */
  final DataSetObserver k = new ActivityChooserDataObserver(this);
  PopupWindow.OnDismissListener n;
  /** Set while the popup is open to pick a new default target. */
  boolean o;
  /** How many targets the popup lists before its "see all" row. */
  int p = 4;
  final Context s;

  private final ChooserViewListener callbacks = new ChooserViewListener(this, (byte) 0);
  private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChooserLayoutListener(this);
  private final int popupMaxWidth;
  private ListPopupWindow popup;

  ActivityChooserView(Context context) {
    super(context);
    s = context;
    LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
    f = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
    f.setOnClickListener(callbacks);
    h = (FrameLayout) findViewById(R.id.abs__default_activity_button);
    h.setOnClickListener(callbacks);
    h.setOnLongClickListener(callbacks);
    b = new ChooserAdapter(this, (byte) 0);
    b.registerDataSetObserver(new ActivityChooserDataObserver2(this));
    popupMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth);
  }

  void setActivityChooserModel(ChooserModel model) {
    b.setDataModel(model);
  }

  /**
   * Shows the default button with the first target's icon when there is a target, and enables the
   * popup button when the list has rows.
   */
  static void refreshChooser(ActivityChooserView view) {
    view.f.setEnabled(view.b.getCount() > 0);
    if (view.b.getActivityCount() > 0) {
      ResolveInfo activity = view.b.getDefaultActivity();
      PackageManager packageManager = view.s.getPackageManager();
      ((ImageView) view.h.findViewById(R.id.abs__image)).setImageDrawable(activity.loadIcon(packageManager));
      view.h.setContentDescription(view.s.getString(R.string.abs__shareactionprovider_share_with_application,
          activity.loadLabel(packageManager)));
      view.h.setVisibility(VISIBLE);
    } else {
      view.h.setVisibility(GONE);
    }
  }

  /**
   * Opens the popup listing at most maxActivityCount rows (Integer.MAX_VALUE: all), the last of
   * them a "see all" row when there are more targets. The default target is listed only while
   * picking a new default or when its button is hidden.
   */
  static void access$2500(ActivityChooserView view, int maxActivityCount) {
    view.getViewTreeObserver().addOnGlobalLayoutListener(view.layoutListener);
    boolean defaultShown = view.h.getVisibility() == VISIBLE;
    int offset = defaultShown ? 1 : 0;
    if (maxActivityCount != Integer.MAX_VALUE && view.b.getActivityCount() > maxActivityCount + offset) {
      view.b.setShowFooter(true);
      view.b.setMaxActivityCount(maxActivityCount - 1);
    } else {
      view.b.setShowFooter(false);
      view.b.setMaxActivityCount(maxActivityCount);
    }
    ListPopupWindow popupWindow = view.getListPopupWindow();
    if (!popupWindow.isShowing()) {
      if (view.o || !defaultShown) view.b.setShowDefaultAndHighlight(true, defaultShown);
      else view.b.setShowDefaultAndHighlight(false, false);
      popupWindow.setContentWidth(Math.min(view.b.measureContentWidth(), view.popupMaxWidth));
      popupWindow.show();
      if (view.provider != null) view.provider.subUiVisibilityChanged(true);
    }
  }

  /**
   * Dismisses the popup.
   */
  boolean b() {
    if (isShowingPopup()) {
      getListPopupWindow().dismiss();
      ViewTreeObserver observer = getViewTreeObserver();
      if (observer.isAlive()) observer.removeGlobalOnLayoutListener(layoutListener);
    }
    return true;
  }

  boolean isShowingPopup() {
    return popup != null && popup.isShowing();
  }

  ListPopupWindow getListPopupWindow() {
    if (popup == null) {
      popup = new ListPopupWindow(s);
      popup.setAdapter(b);
      popup.setAnchorView(this);
      popup.setModal(true);
      popup.setOnItemClickListener(callbacks);
      popup.setOnDismissListener(callbacks);
    }
    return popup;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ChooserModel model = b.getDataModel();
    if (model != null) model.registerObserver(k);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ChooserModel model = b.getDataModel();
    if (model != null) model.unregisterObserver(k);
    b();
  }
}
