/*
 * Bridges the menu framework and ChooserModel: each entry point fetches the model by context and
 * history file name, so the action view, the overflow submenu and setShareIntent all use the same
 * model while the name stays the same. Targets are listed by model index, and that index is what a
 * click passes back to chooseActivity.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

/**
 * The share item's provider (named by the options menu): in the action bar it shows an
 * ActivityChooserView, in the overflow a submenu of the share targets. Choosing a target starts it
 * with the share intent and records the choice in the history file, which ranks the targets.
 */
public class ShareActionProvider extends ActionProvider {

  /**
   * Beyond four targets the submenu shows the first four plus a see-all submenu; with 6 targets
   * that is 4 items and a see-all listing all 6.
   */
  private static final int MAX_SHOWN_ACTIVITY_COUNT = 4;

  private final Context context;
  /**
   * setShareIntent, the view and the submenu look the model up by this name, so changing it after
   * setShareIntent moves later lookups to a model this provider never gave an intent.
   */
  private String shareHistoryFileName = "share_history.xml";

  private final MenuItem.OnMenuItemClickListener onTargetClick = new MenuItem.OnMenuItemClickListener() {
    @Override
    public boolean onMenuItemClick(MenuItem item) {
      // The item id is the target's index in the model; a null intent starts nothing, but the
      // click is still reported as handled.
      Intent intent = ChooserModel.getInstance(context, shareHistoryFileName).chooseActivity(item.getItemId());
      if (intent != null) context.startActivity(intent);
      return true;
    }
  };

  public ShareActionProvider(Context context) {
    super(context);
    this.context = context;
  }

  public void setShareHistoryFileName(String shareHistoryFileName) {
    this.shareHistoryFileName = shareHistoryFileName;
  }

  public void setShareIntent(Intent shareIntent) {
    ChooserModel.getInstance(context, shareHistoryFileName).setIntent(shareIntent);
  }

  @Override
  public View onCreateActionView() {
    ActivityChooserView view = new ActivityChooserView(context);
    view.setActivityChooserModel(ChooserModel.getInstance(context, shareHistoryFileName));
    // The view reaches this provider through a package field set here, not through a constructor
    // argument.
    view.provider = this;
    return view;
  }

  @Override
  public boolean hasSubMenu() {
    return true;
  }

  /**
   * Lists the first targets, and all of them under "see all" when there are more. Item ids are the
   * targets' indexes in the model.
   */
  @Override
  public void onPrepareSubMenu(SubMenu subMenu) {
    // The submenu is rebuilt from nothing each time it is prepared, so it follows the model's
    // current order and count.
    subMenu.clear();
    ChooserModel model = ChooserModel.getInstance(context, shareHistoryFileName);
    int count = model.getActivityCount();
    int shown = Math.min(count, MAX_SHOWN_ACTIVITY_COUNT);
    addTargets(subMenu, model, shown);
    if (shown < count) {
      // The see-all entry takes id and order equal to shown, 4 in the example above, placing it
      // after the first items; only its child items get the click listener.
      addTargets(subMenu.addSubMenu(Menu.NONE, shown, shown, R.string.activity_chooser_view_see_all), model, count);
    }
  }

  private void addTargets(Menu menu, ChooserModel model, int count) {
    PackageManager packageManager = context.getPackageManager();
    // Indexes 0 to count-1 become both item ids and orders, so menu order follows the model;
    // labels and icons are loaded from the PackageManager on every preparation.
    for (int i = 0; i < count; i++) {
      ResolveInfo activity = model.getActivity(i);
      menu.add(Menu.NONE, i, i, activity.loadLabel(packageManager))
          .setIcon(activity.loadIcon(packageManager))
          .setOnMenuItemClickListener(onTargetClick);
    }
  }
}
