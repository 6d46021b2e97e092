/*
 * Handles user input for an ActivityChooserView: taps on its default and overflow buttons, long
 * presses on the default button, taps on popup rows, and popup dismissal. Launches go through the
 * adapter's data model, whose chooseActivity returns the intent to start. The view's
 * isSelectingDefaultActivity flag, set by a long press and cleared by an overflow tap, decides
 * whether a row tap launches an activity or changes the default.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ChooserViewListener
  implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener
{
  final ActivityChooserView chooserView;

  ChooserViewListener(ActivityChooserView chooserView)
  {
    this.chooserView = chooserView;
  }

  public final void onClick(View view)
  {
    // Tapping the default button closes the popup and launches the adapter's default activity
    // through its data-model index; a null intent starts nothing.
    if (view == this.chooserView.defaultActivityButton)
    {
      this.chooserView.dismissPopup();
      ResolveInfo defaultActivity = this.chooserView.adapter.getDefaultActivity();
      int index = this.chooserView.adapter.getDataModel().getActivityIndex(defaultActivity);
      Intent intent = this.chooserView.adapter.getDataModel().chooseActivity(index);
      if (intent != null)
      {
        this.chooserView.context.startActivity(intent);
      }
      return;
    }
    if (view == this.chooserView.expandActivityOverflowButton)
    {
      // Clears isSelectingDefaultActivity before calling showPopupUnchecked with
      // initialActivityCount. onLongClick sets isSelectingDefaultActivity to true before the same
      // call.
      this.chooserView.isSelectingDefaultActivity = false;
      ActivityChooserView.showPopupUnchecked(this.chooserView, this.chooserView.initialActivityCount);
      return;
    }
    // Any view other than the two buttons is rejected with IllegalArgumentException.
    throw new IllegalArgumentException();
  }

  public final void onDismiss()
  {
    // Dismissal is forwarded to the view's own listener and then reported to the provider as its
    // sub-UI becoming hidden.
    if (this.chooserView.onDismissListener != null)
      this.chooserView.onDismissListener.onDismiss();
    if (this.chooserView.provider != null)
      this.chooserView.provider.subUiVisibilityChanged(false);
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // View type 1 passes Integer.MAX_VALUE to showPopupUnchecked. Type 0 continues below. Any
    // other type throws.
    switch (((ChooserAdapter)parent.getAdapter()).getItemViewType(position))
    {
    default:
      throw new IllegalArgumentException();
    case 1:
      ActivityChooserView.showPopupUnchecked(this.chooserView, Integer.MAX_VALUE);
      return;
    case 0:
    }
    // The popup closes before the tap is acted on, in both selection and launch mode.
    this.chooserView.dismissPopup();
    // While isSelectingDefaultActivity is set, a tap at a position above 0 sets the default index
    // instead of launching. Position 0 does nothing.
    if (this.chooserView.isSelectingDefaultActivity)
    {
      if (position > 0)
        this.chooserView.adapter.getDataModel().setDefaultActivity(position);
      return;
    }
    // When the default activity is not listed, rows sit one below data-model indices, so row 0
    // launches index 1.
    if (!this.chooserView.adapter.isShowDefaultActivity())
      position++;
    Intent intent = this.chooserView.adapter.getDataModel().chooseActivity(position);
    if (intent != null)
    {
      this.chooserView.context.startActivity(intent);
    }
  }

  public final boolean onLongClick(View view)
  {
    if (view != this.chooserView.defaultActivityButton)
      throw new IllegalArgumentException();
    // With an empty adapter a long press opens nothing but still reports itself consumed.
    if (this.chooserView.adapter.getCount() > 0)
    {
      this.chooserView.isSelectingDefaultActivity = true;
      ActivityChooserView.showPopupUnchecked(this.chooserView, this.chooserView.initialActivityCount);
    }
    return true;
  }
}
