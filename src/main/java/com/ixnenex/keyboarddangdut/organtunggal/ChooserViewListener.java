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

  private ChooserViewListener(ActivityChooserView chooserView)
  {
    this.chooserView = chooserView;
  }

  /**
   * The byte argument only selects this constructor. Its value is ignored.
   */
  ChooserViewListener(ActivityChooserView chooserView, byte unused)
  {
    this(chooserView);
  }

  /**
   * Only two views are handled. Any other view throws IllegalArgumentException.
   */
  public final void onClick(View view)
  {
    if (view == this.chooserView.h)
    {
      this.chooserView.b();
      ResolveInfo defaultActivity = this.chooserView.b.getDefaultActivity();
      // The default activity is turned into its index to fetch the intent. A null intent launches
      // nothing.
      int index = this.chooserView.b.getDataModel().getActivityIndex(defaultActivity);
      Intent intent = this.chooserView.b.getDataModel().chooseActivity(index);
      if (intent != null)
      {
        this.chooserView.s.startActivity(intent);
      }
      return;
    }
    if (view == this.chooserView.f)
    {
      // Clears o before calling access$2500 with p. onLongClick sets o to true before the same
      // call.
      this.chooserView.o = false;
      ActivityChooserView.access$2500(this.chooserView, this.chooserView.p);
      return;
    }
    throw new IllegalArgumentException();
  }

  public final void onDismiss()
  {
    if (this.chooserView.n != null)
      this.chooserView.n.onDismiss();
    if (this.chooserView.provider != null)
      this.chooserView.provider.subUiVisibilityChanged(false);
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // View type 1 passes Integer.MAX_VALUE to access$2500. Type 0 continues below. Any other type
    // throws.
    switch (((ChooserAdapter)parent.getAdapter()).getItemViewType(position))
    {
    default:
      throw new IllegalArgumentException();
    case 1:
      ActivityChooserView.access$2500(this.chooserView, 2147483647);
      return;
    case 0:
    }
    this.chooserView.b();
    // While o is set, a tap at a position above 0 sets the default index instead of launching.
    // Position 0 does nothing.
    if (this.chooserView.o)
    {
      if (position > 0)
        this.chooserView.b.getDataModel().setDefaultActivity(position);
      return;
    }
    // When isShowDefaultActivity is false, the list position is one less than the data model
    // index.
    if (!this.chooserView.b.isShowDefaultActivity())
      position++;
    Intent intent = this.chooserView.b.getDataModel().chooseActivity(position);
    if (intent != null)
    {
      this.chooserView.s.startActivity(intent);
    }
  }

  public final boolean onLongClick(View view)
  {
    if (view != this.chooserView.h)
      throw new IllegalArgumentException();
    // With a count of 0 nothing opens, but the long click is still consumed by returning true.
    if (this.chooserView.b.getCount() > 0)
    {
      this.chooserView.o = true;
      ActivityChooserView.access$2500(this.chooserView, this.chooserView.p);
    }
    return true;
  }
}
