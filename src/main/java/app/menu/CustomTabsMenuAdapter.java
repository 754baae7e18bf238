package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.browser.BrowserView;
import app.databinding.CustomTabsMenuRowBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTabsMenuAdapter
        extends com.lanrilor.browser.ui.mainmenu.MainMenuAdapter
{
  private final Context context;
  /**
   * Set in bindItem to the inflated or reused row's binding; getView returns this binding's root.
   */
  private CustomTabsMenuRowBinding viewBinding;
  
  public CustomTabsMenuAdapter(Context context, BrowserView currentTab, List menuItemList)
  {
    super(context, currentTab, menuItemList);
    this.context = context;
  }
  
  @Override
  public void bindItem(int position, View convertView, ViewGroup parent, int type)
  {
    // A row is inflated only when there is nothing to reuse. A reused view that is not a data
    // binding layout throws.
    if (convertView == null)
    {
      viewBinding = CustomTabsMenuRowBinding.inflate(LayoutInflater.from(context), parent, false);
      CustomTabsMenuRowBinding viewBinding = this.viewBinding;
      if (viewBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
        viewBinding = null;
      }
      bindViewHolder(viewBinding);
    }
    else if (DataBindingUtil.getBinding(convertView) == null)
    {
      throw new IllegalStateException("view not a data binding layout");
    }
    else
    {
      viewBinding = DataBindingUtil.getBinding(convertView);
      bindViewHolder(viewBinding);
    }
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The view from super is discarded; the result is the root of the binding set by bindItem
    // for this row.
    super.getView(position, convertView, parent);
    // Throws if bindItem has never run.
    CustomTabsMenuRowBinding viewBinding = this.viewBinding;
    if (viewBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
      viewBinding = null;
    }
    return viewBinding.getRoot();
  }
}
